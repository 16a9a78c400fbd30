package revmob.com.android.sdk.ads.nativeAd;

import android.graphics.Bitmap;

import revmob.com.android.sdk.data.model.NativeModel;

/**
 * A custom native ad's content for the publisher's own layout. The publisher calls
 * reportImpression() once the ad is shown and reportClick() when it is tapped.
 */
public class RMNativeAdObject {
    private RMNativePresenter nativePresenter;
    private NativeModel nativeModel;
    private Bitmap icon;
    private Bitmap image;
    private boolean impressionReported;

    RMNativeAdObject(final RMNativePresenter presenter, final NativeModel nativeModel, final Bitmap icon, final Bitmap image) {
        this.nativePresenter = presenter;
        this.nativeModel = nativeModel;
        this.icon = icon;
        this.image = image;
    }

    public String getTitle() {
        return nativeModel.getTitle();
    }

    public String getText() {
        return nativeModel.getDescription();
    }

    public String getCallToAction() {
        return nativeModel.getCallToAction();
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Sends the IMPRESSION notice and tells the listener the ad is displayed; only the first call
     * counts.
     */
    public void reportImpression() {
        if (!impressionReported) {
            impressionReported = true;
            nativePresenter.reportImpression();
        }
    }

    /**
     * Sends the CLICK notice, opens the ad's click URL and tells the listener.
     */
    public void reportClick() {
        nativePresenter.reportClick(null);
    }
}
