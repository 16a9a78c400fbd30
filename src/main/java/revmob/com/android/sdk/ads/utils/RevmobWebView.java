package revmob.com.android.sdk.ads.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import revmob.com.android.sdk.Revmob;

/**
 * The web view an html creative runs in. A link to "#click" is a click through the model's click
 * handler, a link to "#close" closes the ad, and a link to any other URL is a direct click on it.
 */
public class RevmobWebView extends WebView {

    public static final String CLICK = "#click";
    public static final String CLOSE = "#close";

    public RevmobWebView(Activity activity, View parentView, Revmob.AdUnit adUnit, String placementId, final RevmobWebViewListener listener) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith(CLOSE)) {
                    listener.onRevmobWebViewClosed();
                } else if (url.endsWith(CLICK)) {
                    listener.onRevmobWebViewClicked(url, true);
                } else {
                    listener.onRevmobWebViewClicked(url, false);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onRevmobWebViewFailed(errorCode, description, failingUrl);
            }
        });
    }

    public interface RevmobWebViewListener {
        void onRevmobWebViewClicked(String url, boolean throughClickHandler);

        void onRevmobWebViewFailed(Integer errorCode, String description, String failingUrl);

        void onRevmobWebViewClosed();
    }
}
