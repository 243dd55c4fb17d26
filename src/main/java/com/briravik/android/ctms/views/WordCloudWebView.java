/*
 * A web view that renders a set of words as tappable HTML spans and reports the chosen word back
 * to native code. loadDataWithBaseURL builds the whole page in memory and loads it against the
 * app's asset folder, so the relative css and js paths resolve there. Page script calls selectWord
 * through the JavaScript bridge, and that method posts an XWebViewSelectWordEvent for subscribers
 * such as the voice dialog.
 */
package com.briravik.android.ctms.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.briravik.android.AppContext;
import com.briravik.android.ctms.events.BroadcastEvent;
import com.briravik.android.ctms.events.XWebViewSelectWordEvent;
import com.briravik.android.ui.views.XWebView;
import com.briravik.android.utils.SystemUtils;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class WordCloudWebView extends XWebView {

    public WordCloudWebView(Context context) {
        super(context);
    }

    public WordCloudWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * JavaScript-interface methods are invoked off the UI thread. Posting an event lets
     * subscribers choose their own thread, as the dialog does with ThreadMode.MAIN.
     */
    @JavascriptInterface
    public void selectWord(String word) {
        AppContext.postEvent(new XWebViewSelectWordEvent(word));
    }

    @Subscribe
    public void onBroadcastEvent(BroadcastEvent broadcastEvent) {
        // do nothing.
    }

    /**
     * A null or empty set yields an empty container div. Each word appears twice, in the
     * single-quoted data-word attribute and as span text. htmlEncode also encodes single quotes,
     * which keeps a word from breaking out of that attribute.
     */
    public void loadDataWithBaseURL(Set<String> words) {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<div class='wordcloud-words'>");
        if (!(words == null || words.size() == 0)) {
            for (String word : words) {
                // words are user-supplied, so escape them before embedding in the HTML
                String escapedWord = TextUtils.htmlEncode(String.valueOf(word));
                bodyBuffer.append(String.format("<span class='wordcloud-word' data-word='%s'>%s</span>", escapedWord, escapedWord));
            }
        }
        bodyBuffer.append("</div>");
        String bodyContent = bodyBuffer.toString();
        String htmlContent = "<!DOCTYPE html>\n" +
                "<html lang='en'>\n" +
                "<head>\n" +
                "    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, shrink-to-fit=yes\">\n" +
                "    <link href='css/font-awesome.min.css' rel='stylesheet' type='text/css'>\n" +
                "    <link href='css/pretty-checkbox.min.css' rel='stylesheet' type='text/css'>\n" +
                "    <link href='css/application.css'      rel='stylesheet' type='text/css'>\n" +
                "</head>\n" +
                "<body>\n" +
                bodyContent +
                "     <script src='js/jquery.min.js'></script>\n" +
                "     <script src='js/wordcloud.js'></script>\n" +
                "</body>\n" +
                "</html>\n";
        // Only debug builds print the generated page.
        if (SystemUtils.isAppInDebug()) {
            System.out.println(htmlContent);
        }
        // The asset base URL is what lets the relative stylesheet and script links load. Without
        // it the page would render unstyled and taps would do nothing.
        super.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
    }

}
