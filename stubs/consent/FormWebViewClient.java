// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports the session ready once the page has loaded. On a phone the page's script would report
 * it; under Robolectric no script runs, so the stand-in reports it here.
 */
public final class FormWebViewClient extends WebViewClient {
    public final FormWebView webView;

    public FormWebViewClient(FormWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.bridge.session.pageReady();
    }
}
