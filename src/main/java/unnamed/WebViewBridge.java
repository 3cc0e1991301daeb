/*
 * Installs a ChromeClientWrapper around a given or default WebChromeClient on a WebView, and turns
 * on JavaScript. The wrapper is kept so getChromeClient can return it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewBridge {

    private WebChromeClient chromeClient;

    public WebViewBridge(Context context, WebView wv, WebChromeClient wc) {
        // The WebView uses the wrapper, not wc itself.
        this.chromeClient = new ChromeClientWrapper(wc, context);
        wv.setWebChromeClient(chromeClient);
        wv.getSettings().setJavaScriptEnabled(true);
    }

    public WebViewBridge(Context context, WebView wv) {
        this(context, wv, new WebChromeClient());
    }

    public WebChromeClient getChromeClient() {
        return chromeClient;
    }
}
