/*
 * init asks the presenter for the html model; if a model is missing or empty, the presenter
 * reports that failure itself. When an html model is returned, a RevmobWebView is added whose
 * clicks, load errors and close requests go back to the presenter. The html is loaded and the
 * impression reported only once the web view is actually shown.
 */
package revmob.com.android.sdk.ads.nativeAd;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.ads.utils.RevmobWebView;
import revmob.com.android.sdk.data.model.NativeModel;

/**
 * The html native ad (NATIVE_AD_STANDARD): a web view filling this layout, which the publisher
 * sizes and places.
 */
public class RMNativeViewHtml extends RelativeLayout {
    private Activity activity;
    private RMNativePresenter nativePresenter;

    public RMNativeViewHtml(final Activity activity, final RMNativePresenter presenter) {
        super(activity);
        this.activity = activity;
        this.nativePresenter = presenter;
    }

    /**
     * Adds the web view when an html ad is cached. Its html is loaded, and the ad reported shown,
     * on the first layout in which it is shown.
     */
    public void init() {
        NativeModel nativeModel = nativePresenter.loadModel(true);
        // When the model is null nothing is added and the layout stays empty.
        if (nativeModel != null) addWebView(nativeModel.getWebviewHtml(), nativeModel.getPlacementId());
    }

    private void addWebView(final String html, final String placementId) {
        final RevmobWebView webView = new RevmobWebView(activity, this, Revmob.AdUnit.NATIVE, placementId, new RevmobWebView.RevmobWebViewListener() {
            @Override
            public void onRevmobWebViewClicked(String url, boolean throughClickHandler) {
                // A "#click" link passes null, so the presenter opens the model's click handler;
                // any other link opens its own URL.
                nativePresenter.reportClick(throughClickHandler ? null : url);
            }

            @Override
            public void onRevmobWebViewFailed(Integer errorCode, String description, String failingUrl) {
                // The Integer is unboxed to int here, and the presenter drops the details.
                nativePresenter.reportError(errorCode, description, failingUrl);
            }

            @Override
            public void onRevmobWebViewClosed() {
                // The close link empties the layout and then tells the listener the ad is
                // dismissed.
                removeAllViews();
                nativePresenter.dismissed();
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (webView.isShown()) {
                    // Removing the listener first means the html is loaded, and the impression
                    // reported, only once. Layouts that happen while the view is hidden are
                    // skipped.
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // With no base URL and no history URL, the html is loaded as given.
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    nativePresenter.reportImpression();
                }
            }
        });
    }
}
