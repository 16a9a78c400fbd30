package revmob.com.android.sdk.ads.nativeAd;

import android.app.Activity;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.ads.adUnit.AdPresenter;
import revmob.com.android.sdk.data.client.click.ClickController;
import revmob.com.android.sdk.data.client.notification.NotificationsResponseController;
import revmob.com.android.sdk.data.model.NativeModel;
import revmob.com.android.sdk.utils.Operation;

/**
 * Hands the cached NATIVE model to the native views and passes impressions, clicks, errors and
 * dismissal to the reporting controllers and the publisher listener. Failures go only to the
 * publisher listener, and are dropped when that listener is null.
 */
public class RMNativePresenter extends AdPresenter {
    private Activity activity;
    private String placementId;
    private RevmobListener.Get publisherListener;
    private NativeModel nativeModel;

    private final String MODEL_NOT_FOUND = "Couldn't retrieve Native Model";
    private final String NO_CREATIVE = "No Native creative found";
    private final String WEBVIEW_ERROR = "Error while opening Native Ad on Webview";

    public RMNativePresenter(final Activity activity, final String placementId, final RevmobListener.Get publisherListener) {
        this.activity = activity;
        this.placementId = placementId;
        this.publisherListener = publisherListener;
    }

    /**
     * The cached model when it holds the creative asked for (the html, or the custom ad's title),
     * else null once the failure is reported. The model is served once either way.
     */
    public NativeModel loadModel(final boolean html) {
        nativeModel = (NativeModel) getModel(Revmob.AdUnit.NATIVE, placementId);
        if (nativeModel == null) {
            adFailedWithError(MODEL_NOT_FOUND);
        } else if ((html ? nativeModel.getWebviewHtml() : nativeModel.getTitle()) == null) {
            adFailedWithError(NO_CREATIVE);
            nativeModel = null;
        }
        return nativeModel;
    }

    /**
     * Needs a model from loadModel. Callers report once per ad.
     */
    public void reportImpression() {
        new NotificationsResponseController().report(activity, Revmob.AdUnit.NATIVE, placementId, nativeModel.getFetchId(), Operation.IMPRESSION);
        if (publisherListener != null) publisherListener.onRevmobAdDisplayed();
    }

    /**
     * Sends the CLICK notice and opens url, or the model's click handler when url is null.
     */
    public void reportClick(final String url) {
        new ClickController(activity, url == null ? nativeModel.getClickHandler() : url).reportAndOpenClick(Revmob.AdUnit.NATIVE, placementId, nativeModel.getFetchId());
        if (publisherListener != null) publisherListener.onRevmobAdClicked();
    }

    /**
     * The error code, description and URL are not passed on. The listener always gets
     * WEBVIEW_ERROR.
     */
    public void reportError(int errorCode, String description, String failingUrl) {
        adFailedWithError(WEBVIEW_ERROR);
    }

    public void dismissed() {
        if (publisherListener != null) publisherListener.onRevmobAdDismissed();
    }

    private void adFailedWithError(final String error) {
        if (publisherListener != null) publisherListener.onRevmobAdFailed(error);
    }
}
