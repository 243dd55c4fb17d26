/*
 * A WebView that enables JavaScript, renders JS alert, confirm and prompt as native dialogs, and
 * forwards every WebViewClient and WebChromeClient callback it overrides to a protected method
 * that subclasses can override. Registered stylesheet and script paths are kept in insertion
 * order. loadDataWithBaseURL splices link tags before the first closing head tag and script tags
 * before the first closing body tag, while loadPartialData wraps a bare fragment in a full page
 * that carries the same tags. The view exposes itself to page script as "server" and is registered
 * with the default EventBus while attached.
 */
package com.briravik.android.ui.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.annimon.stream.Stream;
import com.briravik.android.AppContext;
import com.briravik.android.utils.LogUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class XWebView extends WebView {
  /**
   * Called from onResume after the platform WebView has resumed.
   */
  public interface OnXWebViewResumeLisenter {
    void onResume(final XWebView webView);
  }

  private OnXWebViewResumeLisenter mOnXWebViewResumeListener;

  /**
   * Gates the debug logging in the callback hooks, the console log output, and the HTML dump in
   * loadPartialData.
   */
  private boolean mDebugEnabled = false;
  /**
   * Being a LinkedHashSet, it ignores repeated paths and emits tags in first-registration order.
   */
  private Set<String> mJsFiles = new LinkedHashSet<>();
  private Set<String> mCssFiles = new LinkedHashSet<>();

  public XWebView(Context context) {
    this(context, null);
  }

  public XWebView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public XWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * 注册要引入到页面内的 JS 库。
   * @param jsFiles 要加载的 JS 库。相对地址是相对与 WebView 加载的 HTML 文件，绝对地址可以直接为远程的文件。
   */
  public void registerJavascript(String... jsFiles) {
    // Relative paths resolve against whatever base URL is used at load time.
    for (final String jsFile : jsFiles) {
      mJsFiles.add(jsFile);
    }
  }

  /**
   * Stylesheets follow the same rules as scripts: duplicates are dropped and order is kept.
   */
  public void registerStylesheets(String... cssFiles) {
    for (final String cssFile : cssFiles) {
      mCssFiles.add(cssFile);
    }
  }

  /**
   * Loads with injection enabled and with the asset root as base URL.
   */
  public void loadData(String data) {
    loadData(data, true);
  }

  /**
   * 向 WebView 写入页面内容。
   * 重要！
   *    由于使用此方法向 WebView 写入 HTML 的内容的WebView的原始 URL 是 file:///android_asset/xxxx.html，
   *    在调用 document.location.href 的时候，可以获得一个以 file:/// 开头的 URL。
   * @param data 页面内容（HTML）
   * @param injectJsCssFiles 是否需要引入 CSS/JS 脚本文件。
   */
  public void loadData(String data, boolean injectJsCssFiles) {
    // With the asset root as base, relative src and href values point into the app's assets.
    loadDataWithBaseURL("file:///android_asset/", data, injectJsCssFiles);
  }

  /**
   * 向 WebView 写入页面内容
   * @param baseUrl 这个 WebView 载入页面的 BaseURL。
   *                相对地址的 src、link 指向的都是相于这个 baseUrl 的地址。
   * @param data 页面内容（HTML）
   * @param injectJsCssFiles 是否需要引入 CSS/JS 脚本文件。
   *                         当为 true 时，引入的地址参照此 baseUrl。
   */
  public void loadDataWithBaseURL(String baseUrl, String data, boolean injectJsCssFiles) {
    // Example: for data "<html><HEAD></HEAD><body>x</body></html>" and one stylesheet, the
    // lowercased copy finds the closing head tag at index 12. The link line is spliced into the
    // original string at 12, so the match is case-insensitive while the page keeps its own casing.
    if (injectJsCssFiles) {
      {
        StringBuilder cssRenderBuffer = new StringBuilder();
        Stream.of(mCssFiles)
                .forEach(cssFile -> {
                  cssRenderBuffer.append("    <link href='" + cssFile + "' rel='stylesheet' type='text/css'>\n");
                });
        String cssContent = cssRenderBuffer.toString();
        // With nothing registered the buffer is blank and data is left unchanged.
        if (!StringUtils.isBlank(cssContent)) {
          int headEndPosition = data.toLowerCase().indexOf("</head>");
          // A missing tag gives -1, and a tag at index 0 also fails this test; in both cases the
          // files are not injected and nothing reports it.
          if (headEndPosition > 0) {
            data = data.substring(0, headEndPosition) + cssContent + data.substring(headEndPosition);
          }
        }
      }
      {
        StringBuilder jsRenderBuffer = new StringBuilder();
        Stream.of(mJsFiles)
                .forEach(jsFile -> {
                  jsRenderBuffer.append("     <script src='" + jsFile + "'></script>\n");
                });
        String jsContent = jsRenderBuffer.toString();
        if (!StringUtils.isBlank(jsContent)) {
          // Scripts go before the closing body tag, after all body content, so by the time they
          // run the elements above them have been parsed.
          int bodyEndPosition = data.toLowerCase().indexOf("</body>");
          if (bodyEndPosition > 0) {
            data = data.substring(0, bodyEndPosition) + jsContent + data.substring(bodyEndPosition);
          }
        }
      }
    }
    LogUtils.error("开始加载 WebView 内容");
    // Calls the five-argument platform overload as text/html in UTF-8 with a null history URL.
    loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
  }

  /**
   * 段内容加载，会自动添加外部样式，脚本
   */
  public void loadPartialData(String data) {
    // Stylesheets go in the generated head and scripts after the fragment. The final call passes
    // false, so the tags are not inserted a second time.
    StringBuilder renderBuffer = new StringBuilder();
    renderBuffer.append("<!DOCTYPE html>\n");
    renderBuffer.append("<html lang='en'>\n");
    renderBuffer.append("<head>\n");
    renderBuffer.append("    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\n");
    renderBuffer.append("    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, shrink-to-fit=yes\">\n");
    for (String cssFile : mCssFiles) {
      renderBuffer.append("    <link href='" + cssFile + "' rel='stylesheet' type='text/css'>\n");
    }
    renderBuffer.append("</head>\n");
    renderBuffer.append("<body>\n");
    renderBuffer.append(data);
    for (String jsFile : mJsFiles) {
      renderBuffer.append("     <script src='" + jsFile + "'></script>\n");
    }
    renderBuffer.append("</body>\n");
    renderBuffer.append("</html>\n");
    String html = renderBuffer.toString();
    // Dumps the complete generated page to standard output.
    if (mDebugEnabled) {
      System.out.println(html);
    }
    loadData(html, false);
  }

  /**
   * Despite sharing the name of the injecting overload, this one loads data unchanged at the asset
   * root.
   */
  public void loadDataWithBaseURL(String data) {
    loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
  }

  /**
   * Page script can call this as server.dummy() through the interface added in initialize; it does
   * nothing.
   */
  @JavascriptInterface
  public void dummy() {}

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    final InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
    // Adds the next and previous navigation flags while keeping whatever imeOptions the superclass
    // set.
    outAttrs.imeOptions = outAttrs.imeOptions | EditorInfo.IME_FLAG_NAVIGATE_NEXT | EditorInfo.IME_FLAG_NAVIGATE_PREVIOUS;
    return inputConnection;
  }

  public void setOnXWebViewResumeListener(OnXWebViewResumeLisenter onXWebViewResumeListener) {
    this.mOnXWebViewResumeListener = onXWebViewResumeListener;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mOnXWebViewResumeListener != null) {
      mOnXWebViewResumeListener.onResume(XWebView.this);
    }
  }

  protected void initialize() {
    // This runs in the constructor body after the field initializers, so both client fields below
    // are already assigned here.
    setWebChromeClient(webChromeClient);
    setWebViewClient(webViewClient);
    // API 19 and above get a hardware layer; anything below 19 gets a software layer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    // setSafeBrowsingEnabled exists only from API 26, hence the guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getSettings().setSafeBrowsingEnabled(false);
    }
    getSettings().setJavaScriptEnabled(true);
    getSettings().setLoadWithOverviewMode(true);
    getSettings().setAllowFileAccess(true);
    // Appends a marker token to the default user agent, readable from request headers and from
    // navigator.userAgent.
    getSettings().setUserAgentString(getSettings().getUserAgentString() + " ANDROIDAPPWEBVIEW");
    // File URLs may be loaded, but with these two settings scripts in file pages cannot reach
    // other file URLs or content from arbitrary origins.
    getSettings().setAllowUniversalAccessFromFileURLs(false);
    getSettings().setAllowFileAccessFromFileURLs(false);
    getSettings().setDefaultFontSize(12);
    // Only @JavascriptInterface methods of this object, here dummy, are callable from page script.
    addJavascriptInterface(this, "server");
  }

  /**
   * Each override passes the client itself along, so subclasses change behaviour by overriding the
   * protected hooks instead of replacing the client.
   */
  private WebViewClient webViewClient = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return XWebView.this.shouldOverrideUrlLoading(this, view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return XWebView.this.shouldOverrideUrlLoading(this, view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      XWebView.this.onPageStarted(this, view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      XWebView.this.onPageFinished(this, view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
      XWebView.this.onLoadResource(this, view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      return XWebView.this.shouldInterceptRequest(this, view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      XWebView.this.onReceivedError(this, view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      XWebView.this.onReceivedError(this, view, errorCode, description, failingUrl);
    }
  };

  private WebChromeClient webChromeClient = new WebChromeClient() {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      return XWebView.this.onJsAlert(this, view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      return XWebView.this.onJsConfirm(this, view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
      return XWebView.this.onJsPrompt(this, view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      return XWebView.this.onConsoleMessage(this, consoleMessage);
    }
  };

  /**
   * Returning false lets the WebView load the URL itself.
   */
  protected boolean shouldOverrideUrlLoading(WebViewClient webViewClient, WebView view, WebResourceRequest request) {
    if (mDebugEnabled) {
      LogUtils.debug("shouldOverrideUrlLoading: " + request.getUrl());
    }
    return false;
  }

  protected boolean shouldOverrideUrlLoading(WebViewClient webViewClient, WebView view, String url) {
    if (mDebugEnabled) {
      LogUtils.debug("shouldOverrideUrlLoading: " + url);
    }
    return false;
  }

  /**
   * Returning null makes the WebView fetch the resource normally.
   */
  protected WebResourceResponse shouldInterceptRequest(WebViewClient webViewClient, WebView view, WebResourceRequest request) {
    return null;
  }

  protected void onPageStarted(WebViewClient webViewClient, WebView view, String url, Bitmap favicon) {
    if (mDebugEnabled) {
      LogUtils.debug(String.format("Page is being started"));
    }
  }

  protected void onPageFinished(WebViewClient webViewClient, WebView view, String url) {
    if (mDebugEnabled) {
      LogUtils.debug(String.format("Page has been loaded"));
    }
  }

  protected void onLoadResource(WebViewClient webViewClient, WebView view, String url) {
    if (mDebugEnabled) {
      LogUtils.debug(String.format("Loading resource: %s", url));
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  protected void onReceivedError(WebViewClient webViewClient, WebView view, int errorCode, String description, String failingUrl) {
    if (mDebugEnabled) {
      LogUtils.debug(String.format("onReceivedError: %d %s %s", errorCode, description, failingUrl));
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  protected void onReceivedError(WebViewClient webViewClient, WebView view, WebResourceRequest request, WebResourceError error) {
    if (mDebugEnabled) {
      LogUtils.debug(String.format("onReceivedError: %d %s %s", error.getErrorCode(), error.getDescription(), request.getUrl()));
    }
  }

  /**
   * onJsAlert 是 alert() 浏览器方法的具体实现。用户调用 alert() 方法后会使用此方法。
   */
  protected boolean onJsAlert(WebChromeClient webChromeClient, WebView view, String url, String message, JsResult result) {
    //构建一个Builder来显示网页中的alert对话框
    AlertDialog dialog = new AlertDialog.Builder(view.getContext())
            .setTitle(message)
            .setPositiveButton("确定", (DialogInterface dialog1, int which) -> {
              // Cancelling rather than confirming still releases the blocked alert call in the
              // page.
              result.cancel();
            })
            .setCancelable(false)
            .create();
    dialog.show();
    // Returning true tells the WebView this code handles the dialog, so the result must be
    // completed by a button. setCancelable(false) makes the button the only exit.
    return true;
  }

  protected boolean onJsConfirm(WebChromeClient webChromeClient, WebView view, String url, String message, JsResult result) {
    //构建一个Builder来显示网页中的对话框
    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    // The positive button makes the page's confirm() return true; the neutral button or a cancel
    // makes it return false.
    builder.setTitle("操作确认")
            .setMessage(message)
            .setPositiveButton("确定", (DialogInterface dialog1, int which) -> {
              result.confirm();
            })
            .setNeutralButton("取消", (dialog1, which)-> {
              result.cancel();
            })
            .setOnCancelListener((DialogInterface dialog1)-> {
              result.cancel();
            })
            .setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event) -> {
              Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
              // Consuming every key, including Back, forces a choice through the buttons.
              return true;
            }).setCancelable(false);
    AlertDialog dialog = builder.create();
    dialog.show();
    return true;
  }

  /**
   * 处理html中的input弹出框
   */
  protected boolean onJsPrompt(WebChromeClient webChromeClient, WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    // The default value appears as dialog text, while the EditText starts empty.
    builder.setTitle(message).setMessage(defaultValue);
    final EditText et = new EditText(view.getContext());
    et.setSingleLine(false);
    builder.setView(et).setPositiveButton("确定", (DialogInterface dialog1, int which)-> {
      // The typed text becomes prompt()'s return value; cancelling makes prompt() return null.
      result.confirm(et.getText().toString());
    }).setNeutralButton("取消", (dialog1, which) -> {
      result.cancel();
    }).setCancelable(false);
    AlertDialog dialog = builder.create();
    dialog.show();
    return true;
  }

  /**
   * Returning true marks the message as handled. With debug on, it is logged as "source:line
   * message".
   */
  protected boolean onConsoleMessage(WebChromeClient webChromeClient, ConsoleMessage consoleMessage) {
    if (mDebugEnabled) {
      LogUtils.error(String.format("%s:%s %s", consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message()));
    }
    return true;
  }

  /**
   * Example: function "update" with a map holding a=1 evaluates javascript:update({"a":1}). The
   * result callback ignores the returned value.
   */
  protected void callJavascriptFunction(String function, Object params) {
    evaluateJavascript(String.format("javascript:%s(%s)", function, JSONObject.toJSONString(params)), value -> {
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The view is on the default EventBus only while attached, because detaching unregisters it.
    // EventBus.register throws if the class declares no @Subscribe methods, and the call is
    // wrapped in AppContext.silentlyDo.
    AppContext.silentlyDo(() -> EventBus.getDefault().register(XWebView.this));
  }

  @Override
  protected void onDetachedFromWindow() {
    AppContext.silentlyDo(() -> EventBus.getDefault().unregister(XWebView.this));
    super.onDetachedFromWindow();
  }
}
