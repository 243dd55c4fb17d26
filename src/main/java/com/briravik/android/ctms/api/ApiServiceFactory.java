/*
 * Builds Retrofit ApiService proxies that all share one OkHttp client. api() reads the server
 * address from preferences and goes through the synchronized getApi to createApiService, which
 * creates the client and the Retrofit instance on first use and keeps them in static fields. Every
 * request passes through three interceptors in order. The first logs the body. The second attaches
 * the stored token plus device, locale and version headers. The third resends unsuccessful
 * requests.
 */
package com.briravik.android.ctms.api;

import com.briravik.android.utils.LogUtils;
import com.briravik.android.utils.PreferencesUtils;
import com.briravik.android.utils.SystemUtils;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public final class ApiServiceFactory {

	/**
	 * Carries the value stored under the "lang" preference, or an empty string when none is
	 * stored.
	 */
	private static final String LANGUAGE_HEADER = "X-Pref-Lang";
	public static final String AUTHORIZATION_HEADER = "Authorization";

	/**
	 * Built once, on the first createApiService call, and reused afterwards, so the base URL
	 * passed on that first call stays in effect for every later ApiService.
	 */
	private static Retrofit sRetrofit;
	private static okhttp3.OkHttpClient sHttpClient;

	public static ApiService api() {

		final String baseUrl = PreferencesUtils.getApiServer();

		// isBlank treats null, empty and whitespace-only addresses alike, so each of them fails
		// here before any Retrofit base URL is built.
		if (StringUtils.isBlank(baseUrl)) {

			// The exception is unchecked, so callers of api() get no compile-time prompt to handle
			// a missing server setting.
			throw new RuntimeException("\u7f51\u7edc\u670d\u52a1\u8d44\u6e90\u672a\u914d\u7f6e");
		} else {

			return getApi(baseUrl);
		}
	}

	/**
	 * 获取API对象
	 *
	 * @param baseUrl 请求Url
	 * @return {@link ApiService}
	 */
	public static synchronized ApiService getApi(final String baseUrl) {

		// Holding the class lock here serializes the lazy setup in createApiService for callers
		// that come through api() or getApi.
		return createApiService(baseUrl);
	}

	/**
	 * Builds a new client on each call; createApiService keeps only the first one in sHttpClient.
	 */
	public static synchronized okhttp3.OkHttpClient getOkHttpClient() {

		// 使用系统默认的证书校验
		TrustManager[] trustManagers = null;
		SSLContext sslContext = null;
		try {
			TrustManagerFactory trustManagerFactory =
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trusted certificates.
			trustManagerFactory.init((KeyStore) null);
			trustManagers = trustManagerFactory.getTrustManagers();
			sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustManagers, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 通过 trustManager 创建 SSLSocketFactory
		SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
		// Level BODY sends the full headers and bodies of each request and response to
		// LogUtils.debug.
		HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(LogUtils::debug);
		httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

		// OkHttp runs application interceptors in the order they are added. Logging therefore sees
		// the request before the token headers are attached, and sees the final response after any
		// retries. Timeouts are 60 s to connect and 600 s (10 × 60) for reads and for the whole
		// call.
		return new okhttp3.OkHttpClient.Builder()
				.addInterceptor(httpLoggingInterceptor)
				.addInterceptor(new AuthorizationHeaderInterceptor())
				.addInterceptor(new RequestRetryInterceptor())
				.followRedirects(true)
				.followSslRedirects(true)
				.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
				.connectTimeout(60, TimeUnit.SECONDS)
				.readTimeout(10 * 60, TimeUnit.SECONDS)
				.callTimeout(10 * 60, TimeUnit.SECONDS)
				.build();
	}

	protected static ApiService createApiService(final String baseUrl) {

		if (sHttpClient == null) {

			sHttpClient = getOkHttpClient();
		}

		if (sRetrofit == null) {

			sRetrofit = new Retrofit.Builder()
					.baseUrl(baseUrl)
					.client(sHttpClient)
					.addConverterFactory(JacksonConverterFactory.create())
					.build();
		}

		// Each call returns a proxy from the same cached Retrofit, so all proxies share one client
		// and one base URL.
		return sRetrofit.create(ApiService.class);
	}

	/**
	 * AuthorizationInterceptor request interceptor
	 */
	public static class AuthorizationHeaderInterceptor implements Interceptor {

		@Override
		public Response intercept(Chain chain) throws IOException {

			// The token is read on every request, so a token saved after the client is built is
			// used without rebuilding it; a missing token yields an empty string.
			final String jwtToken = PreferencesUtils.getString("jwt_token", "");
			// Logs only whether a token exists, never its value.
			LogUtils.debug("jwtToken is %s", StringUtils.isEmpty(jwtToken) ? "empty" : "present");
			// The token is sent as stored, with no scheme prefix, and as an empty Authorization
			// value when absent.
			final Request request = chain.request().newBuilder()
					.addHeader(AUTHORIZATION_HEADER, StringUtils.isEmpty(jwtToken) ? "" : jwtToken)
					.addHeader(LANGUAGE_HEADER, PreferencesUtils.getString("lang", ""))
					.addHeader("X-App-Fingerprint", SystemUtils.getFingerprint())
					.addHeader("X-App-Brand", SystemUtils.getBrand())
					.addHeader("X-App-Model", SystemUtils.getModel())
					.addHeader("X-App-Name", SystemUtils.getOSName())
					.addHeader("X-App-Arch", SystemUtils.getOSArch())
					.addHeader("X-App-Timezone", SystemUtils.getTimezone())
					.addHeader("X-App-Language", SystemUtils.getUserLanguage())
					.addHeader("X-App-Version", PreferencesUtils.getString("version", ""))
					.build();

			return chain.proceed(request);
		}
	}

	/**
	 * Interceptor reconnection
	 */
	public static class RequestRetryInterceptor implements Interceptor {

		/**
		 * Caps retries after the first attempt, so a request that keeps getting unsuccessful
		 * responses is sent at most four times.
		 */
		private static final int MAX_RETRY_COUNT = 3;

		@Override
		public Response intercept(Chain chain) throws IOException {

			final Request request = chain.request();
			Response response = null;
			// An exception on the first attempt is logged and leaves response null, which sends
			// control into the retry loop.
			try {
				response = chain.proceed(request);
			}
			catch (Exception ignored) {

				LogUtils.warning(ignored);
			}

			int retryCount = 0;

			// Example: the first attempt returns 500, so the loop closes it and retries with count
			// 1, then 2, then 3. If the third retry is still unsuccessful, 3 < 3 is false and that
			// response is returned.
			while (response == null || !response.isSuccessful() && (retryCount < MAX_RETRY_COUNT)) {

				if (response != null) {

					try {

						// The previous response is closed before proceeding again so its
						// connection and body are released.
						response.close();
					} catch (Exception ignored) {

						LogUtils.warning(ignored);
					}
				}
				retryCount++;
				LogUtils.warning("app",
						String.format(Locale.getDefault(), "\u91cd\u65b0\u53d1\u8d77\u8fde\u63a5[%d]", retryCount));
				// Unlike the first attempt, an exception here is not caught and propagates to the
				// caller.
				response = chain.proceed(request);
			}

			return response;
		}
	}
}
