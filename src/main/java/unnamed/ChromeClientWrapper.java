/*
 * Wraps another WebChromeClient and forwards a fixed set of callbacks to it unchanged, returning
 * its answers. Callbacks not overridden here, such as onPermissionRequest or
 * onGeolocationPermissionsShowPrompt, get WebChromeClient's own defaults rather than the wrapped
 * client's behaviour.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** WebChromeClient that passes each call on to the client it wraps; the context is not needed. */
public class ChromeClientWrapper extends WebChromeClient {

    /**
     * Every override calls this directly, so it must not be null.
     */
    private final WebChromeClient client;

    public ChromeClientWrapper(WebChromeClient client, Context context) {
        this.client = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        client.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        client.onReceivedIcon(view, icon);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The callback is passed through, so the wrapped client is the one that must call
        // onCustomViewHidden when it leaves full screen.
        client.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        client.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // If the wrapped client returns true, it must also send resultMsg carrying a new WebView,
        // as WebView's contract requires.
        return client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        client.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // True means the wrapped client shows the dialog and must confirm or cancel result itself;
        // false lets WebView show its default dialog.
        return client.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return client.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return client.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // True marks the console message as handled, so WebView does not log it itself.
        return client.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Returning true obliges the wrapped client to call filePathCallback, with null when the
        // user cancels.
        return client.onShowFileChooser(view, filePathCallback, params);
    }
}
