package revmob.com.android.sdk.ads.nativeAd;

import android.app.Activity;

import revmob.com.android.sdk.data.model.NativeModel;

/**
 * The custom native ad (NATIVE_AD_CUSTOM): it shows nothing itself, but builds the ad's content
 * for the publisher's own layout.
 */
public class RMNativeView {
    private Activity activity;
    private RMNativePresenter nativePresenter;

    public RMNativeView(final Activity activity, final RMNativePresenter presenter) {
        this.activity = activity;
        this.nativePresenter = presenter;
    }

    /**
     * The ad's content with its images downloaded, or null when no custom ad is cached. An image
     * that can't be had is left null.
     */
    public RMNativeAdObject init() {
        NativeModel nativeModel = nativePresenter.loadModel(false);
        if (nativeModel == null) return null;
        return new RMNativeAdObject(nativePresenter, nativeModel,
                nativePresenter.getImage(activity, nativeModel.getIconPath()),
                nativePresenter.getImage(activity, nativeModel.getImagePath()));
    }
}
