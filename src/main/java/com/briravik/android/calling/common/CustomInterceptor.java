/*
 * Implements an OkHttp interceptor that logs each request's method, URL, headers and body, stores
 * the URL and body in shared request state, and then passes the request down the chain. The
 * response body is read fully into a string. Keys whose value is an empty array or an empty string
 * are stripped, and the text is put back into a rebuilt response so callers can still read it. For
 * non-200 codes a copy of the text gains a status_code field. That copy, with the URL and request
 * body, is written to a per-path log file under the app cache.
 */
package com.briravik.android.calling.common;

import android.text.TextUtils;

import com.briravik.android.calling.biz.subject_replenish.utils.MyLogUtils;
import com.briravik.android.utils.FileUtils;
import com.briravik.android.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class CustomInterceptor implements Interceptor {

    @Override
    public Response intercept(@SuppressWarnings("NullableProblems") Chain chain) throws IOException {

        Request request = chain.request();

        String token = SPManager.get("TOKEN", "");
        if (TextUtils.isEmpty(token)) {
            PreferencesUtils.getJwtToken();
        }

        // The Connection: close header is added before the header string is built, so it shows up
        // in both request log lines.
        Request.Builder headerBuilder = request.newBuilder().addHeader("Connection", "close");
        request = headerBuilder.build();

        Headers headers = request.headers();

        Set<String> headerNames = headers.names();

        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Builds name=value pairs joined by '&'. Headers.get returns only the last value for a
        // repeated name, so each name shows one value.
        for (String name : headerNames) {
            sb.append(name).append("=").append(headers.get(name));
            if (++i < headers.size()) sb.append("&");
        }

        String requestMethod = request.method().toUpperCase();
        HttpUrl url = request.url();

        // The two request log lines are written under a lock on the class, so concurrent calls
        // cannot interleave them.
        synchronized (CustomInterceptor.class) {
            LogUtils.i(
                    String.format(
                            Locale.getDefault(),
                            "Sending %s request %s on %s%n%s",
                            requestMethod,
                            url,
                            chain.connection(),
                            request.headers()),
                    2023112909,
                    "NETWORK REQUEST");

            LogUtils.i(
                    String.format(Locale.getDefault(), "Request Header: %s", sb.toString()),
                    2023112909,
                    "NETWORK REQUEST");
        }

        // Timing starts before the body is serialised and stored, so the reported duration
        // includes that work as well as the network call.
        long t1 = System.nanoTime();

        // This marker stays when the request has no body, as with a typical GET.
        String requestBodyStr = "NON_START";

        RequestBody requestBody = request.body();

        boolean formBody = requestBody instanceof FormBody;
        boolean multipartBody = requestBody instanceof MultipartBody;
        if (formBody) {
            requestBodyStr = setUpFormBody((FormBody) requestBody);
        } else if (multipartBody) {
            requestBodyStr = setUpMultipartBody((MultipartBody) requestBody);
        } else if (requestBody != null) {
            // Other body types are written to an in-memory okio Buffer and decoded as UTF-8 for
            // logging.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            requestBodyStr = buffer.readUtf8();
        }

        synchronized (CustomInterceptor.class) {
            LogUtils.i(
                    String.format(Locale.getDefault(), "Request Body: %s", requestBodyStr),
                    2023112909,
                    "NETWORK REQUEST");
        }

        // URL and body are stored before proceeding, so the shared state already describes this
        // request if the call fails.
        storeUrl(request, requestBodyStr);

        Response originResponse;
        try {
            originResponse = chain.proceed(request);
        } catch (Exception e) {
            reportFailureApi(e);
            LogUtils.e(e);
            throw e;
        }
        originResponse.receivedResponseAtMillis();
        final Response response = originResponse.newBuilder().build();
        long t3 = System.nanoTime();

        LogUtils.i(
                String.format(
                        Locale.getDefault(),
                        "Received response for %s in %.1fms%n",
                        response.request().url(),
                        (t3 - t1) / 1e6d),
                2023112909,
                "NETWORK RESPONSE");

        // readResponseBody consumes and closes the original body, so from here on responseStr is
        // the only copy of the content.
        String responseStr = readResponseBody(response);

        responseStr = updateResponseBodyStr(responseStr);

        Response.Builder newBuilder = response.newBuilder();
        // The body is installed before updateResult runs, so the returned response carries the
        // cleaned text. The status_code rewrite below reaches only the file and console logs.
        setUpResult(newBuilder, response, responseStr);

        responseStr = updateResult(response, responseStr);

        try {
            @SuppressWarnings("ConstantConditions")
            File homeDir = CallingApplication.getContext().getCacheDir();
            File reqLogDir = new File(homeDir, "requestLogs");
            reqLogDir.mkdirs();

            String path = url.url().getPath();
            File reqTargetDir = new File(reqLogDir, path);
            reqTargetDir.mkdirs();

            String query = url.query();
            String queryStr = "";
            if (!TextUtils.isEmpty(query)) {
                queryStr = "__" + query.replaceAll("\\?", "").replaceAll("\\&", "__").replaceAll("=", "_");
            }

            String logName = System.currentTimeMillis() + "__" + requestMethod + queryStr + ".log";
            File logFile = new File(reqTargetDir, logName);

            // The URL, request body and response text are separated by two blank lines each.
            String logContent = url + "\n\n\n" + requestBodyStr + "\n\n\n" + responseStr;
            FileUtils.writeTo(logFile, logContent);
        } catch (IOException e) {
            LogUtils.e(e);
        }
        MyLogUtils.loge("Response Body ===>>",responseStr);

        return newBuilder.build();
    }

    /**
     * Joins the form's names and values in field order. For example, fields a=1 and b=2 give
     * "a=1&b=2", and an empty form gives "".
     */
    private String setUpFormBody(FormBody originRequestBody) {
        int size = originRequestBody.size();
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < size; j++) {
            String name = originRequestBody.name(j);
            String value = originRequestBody.value(j);

            sb.append(name).append("=").append(value);
            if (j < size - 1) sb.append("&");
        }
        return sb.toString();
    }

    /**
     * Reads each part's private headers and body fields by reflection. The part name is taken from
     * its Content-Disposition header, and the body is decoded as UTF-8 text. Any exception returns
     * "NON_START" for the whole body and drops parts already read, including a part that has no
     * headers.
     */
    private String setUpMultipartBody(MultipartBody originRequestBody) {
        String requestBodyStr = "NON_START";
        try {
            int size = originRequestBody.size();
            StringBuilder sb = new StringBuilder();

            Class<MultipartBody.Part> multipartPartClass = MultipartBody.Part.class;
            Field headersField = multipartPartClass.getDeclaredField("headers");
            Field bodyField = multipartPartClass.getDeclaredField("body");
            headersField.setAccessible(true);
            bodyField.setAccessible(true);

            for (int j = 0; j < size; j++) {
                MultipartBody.Part part = originRequestBody.part(j);
                Headers headers1 = (Headers) headersField.get(part);
                String name = headers1.toString();
                // For a header such as Content-Disposition: form-data; name="avatar" followed by a
                // newline, the replacement leaves just avatar.
                name = name.replaceAll("Content-Disposition: form-data; name=\"(.*)\"\n?", "$1");
                sb.append(name);
                RequestBody _literalBody = (RequestBody) bodyField.get(part);
                Buffer buf = new Buffer();
                _literalBody.writeTo(buf);
                sb.append("=").append(buf.readUtf8());
                if (j < size - 1) sb.append("&");
            }

            requestBodyStr = sb.toString();
        } catch (Exception e) {
            LogUtils.e(e, 2023112909);
        }
        return requestBodyStr;
    }

    private void storeUrl(Request request, String requestBodyStr) {
        try {
            String requestUrl = request.url().toString();

            RequestEngineer.INSTANCE.getUrl().set(requestUrl + "?" + requestBodyStr);
            RequestEngineer.INSTANCE.getStartTime().set(System.currentTimeMillis());
            UrlPoolManager.putUrl(RequestEngineer.INSTANCE.getUrl().get(), requestBodyStr);

        } catch (Exception e) {
            LogUtils.e(e, 2023112909);
        }
    }

    private void reportFailureApi(Exception e) {
    }

    /**
     * 读取服务器端响应的json字符串
     *
     * @param response Response
     * @throws IOException
     */
    private String readResponseBody(Response response) throws IOException {
        // Reads the stream in 8 KB chunks into a byte buffer and converts it with the platform
        // default charset. The stream and the whole response are closed in the finally block,
        // whatever the outcome.
        ResponseBody body = response.body();
        InputStream is = null;
        if (null != body) is = body.byteStream();
        Headers headers = response.headers();
        LogUtils.w("RESPONSE HEADERS: " + headers.toString(), 60);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[8192];

        int len;
        String responseStr = null;
        try {
            if (is != null) {
                while ((len = is.read(data)) != -1) {
                    if (len == 0) continue;
                    bos.write(data, 0, len);
                    bos.flush();
                }
                responseStr = bos.toString();
            }
        } catch (EOFException | ProtocolException ioException) {

            LogUtils.w(ioException, 2023112909);
            responseStr = bos.toString();
            responseStr = responseStr + "}";
        } catch (Exception e) {

            LogUtils.w(e, 2023112909);
            // A timeout is rethrown as a new SocketTimeoutException whose message carries the
            // milliseconds elapsed since the request was sent. Every other exception is rethrown
            // as it is.
            if (e instanceof SocketTimeoutException) {

                throw new SocketTimeoutException(
                        "超时，超时时间为：" + (new Date().getTime() - response.sentRequestAtMillis()));
            } else {

                throw e;
            }
        } finally {

            if (null != is) is.close();
            bos.close();
            response.close();
        }

        // A null body or an empty read is replaced by a JSON object with success false, the
        // message shown and status 998, so later steps always get non-empty text.
        if (TextUtils.isEmpty(responseStr)) {

            String tempStr = "ERR WITH: REQUEST RESULT IS EMPTY";
            responseStr = "{\"success\":false,\"message\":" + "\"" + tempStr + "\"," + "\"status\":" + "998" + "}";
        }

        return responseStr; // 返回字符串
    }

    /**
     * Removes "key": [] and "key": "" pairs together with their adjacent comma, wherever the text
     * matches. Example: {"a":[],"b":1,"c":""} loses "a":[], on the first pass and ,"c":"" on the
     * fourth, leaving {"b":1}.
     */
    private String updateResponseBodyStr(String responseStr) {
        String originRegex = "(\"[a-z0-9A-Z-_]+\"\\s*:\\s*\\[]\\s*,)";
        responseStr = responseStr.replaceAll(originRegex, "");
        String originRegex2 = "(,\\s*\"[a-z0-9A-Z-_]+\"\\s*:\\s*\\[]\\s*)";
        responseStr = responseStr.replaceAll(originRegex2, "");
        String originRegex3 = "(\"[a-z0-9A-Z-_]+\"\\s*:\\s*\"\"\\s*,)";
        responseStr = responseStr.replaceAll(originRegex3, "");
        String originRegex4 = "(,\\s*\"[a-z0-9A-Z-_]+\"\\s*:\\s*\"\"\\s*)";
        responseStr = responseStr.replaceAll(originRegex4, "");
        return responseStr;
    }

    private void reportApi(Response originResponse, long t, String finalResponseBody) {
    }

    /**
     * The body's bytes come from the same default-charset encoding in contentLength and source, so
     * the declared length matches the content. Each source call returns a fresh Buffer.
     */
    private void setUpResult(
            Response.Builder newBuilder, final Response response, final String finalResponseBody) {
        newBuilder.body(
                new ResponseBody() {

                    @Override
                    public MediaType contentType() {

                        return response.body() != null ? response.body().contentType() : null;
                    }

                    @Override
                    public long contentLength() {

                        return finalResponseBody.getBytes().length;
                    }

                    @Override
                    public BufferedSource source() {

                        Buffer buff = new okio.Buffer();
                        buff.write(finalResponseBody.getBytes()).flush();
                        return buff;
                    }
                });
    }

    private String updateResult(Response response, String finalResponseBody) {
        // Only responses with code 200 skip this rewrite; for them the string is returned
        // unchanged.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            Response.Builder newB = response.newBuilder();
            newB.code(HttpURLConnection.HTTP_OK);

            // The regex inserts a status_code copy before each "status": key. Example:
            // {"status":500} becomes {"status_code":500,"status":500}, and ,"status":"404" becomes
            // ,"status_code":"404","status":"404".
            String regex = "(?i)(.)(?=\"status\":(\"?\\d+\"?)),?";
            String repl = "$1\"status_code\":$2,";
            finalResponseBody = finalResponseBody.replaceAll(regex, repl);
            final String finalResult = finalResponseBody;
            newB.body(
                    new ResponseBody() {

                        @Override
                        public MediaType contentType() {

                            return response.body() != null ? response.body().contentType() : null;
                        }

                        @Override
                        public long contentLength() {

                            return -1;
                        }

                        @Override
                        public BufferedSource source() {

                            Buffer buff = new okio.Buffer();
                            buff.write(finalResult.getBytes()).flush();
                            return buff;
                        }
                    });

            newB.build();
        }
        return finalResponseBody;
    }
}
