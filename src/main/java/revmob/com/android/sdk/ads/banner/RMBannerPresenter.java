/*
 * Drives a banner ad between the stored BannerModel, its RMBannerView and the publisher listener.
 * init loads the model for the placement and gives the view either a downloaded bitmap or HTML,
 * reporting failures through the listener. The report methods then send impression and click
 * notifications using the model's fetch id, so init must first have run with a non-null model.
 * After a click the view calls reload, which caches a new banner and re-runs the view's init.
 */
package revmob.com.android.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Bitmap;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.Router;
import revmob.com.android.sdk.ads.adUnit.AdPresenter;
import revmob.com.android.sdk.ads.utils.MraidController;
import revmob.com.android.sdk.data.client.click.ClickController;
import revmob.com.android.sdk.data.client.notification.NotificationsResponseController;
import revmob.com.android.sdk.data.model.BannerModel;
import revmob.com.android.sdk.utils.Operation;

public class RMBannerPresenter extends AdPresenter implements RMBannerInterface.Presenter {
    private Activity activity;
    private BannerModel bannerModel;
    private String placementId;

    private final String MODEL_NOT_FOUND = "Couldn't retrieve Banner Model";
    private final String NO_CREATIVE = "No Banner creative found";
    private final String NO_IMAGE = "Couldn't find Banner image";
    private final String WEBVIEW_ERROR = "Error while opening Banner Ad on Webview";
    private final String FAILED_TO_RELOAD = "Failed to reload RMBanner after click";
    
    private RevmobListener.Get publisherListener;
    private RMBannerView mBannerView;
    private MraidController mraidController;

    public RMBannerPresenter(final Activity activity, final String placementId, final RevmobListener.Get publisherListener) {
        this.activity = activity;
        this.placementId = placementId;
        this.publisherListener = publisherListener;
    }

    /**
     * An image path takes precedence over HTML; a model with neither is rejected by
     * modelIsNotValid before this branch.
     */
    public void init(final RMBannerView view) {
        mBannerView = view;

        bannerModel = (BannerModel) getModel(Revmob.AdUnit.BANNER, placementId);
        if (!modelIsNotValid()) {
            if (bannerModel.getImagePath() != null) {
                Bitmap bitmap = getImage(activity, bannerModel.getImagePath());
                // A failed download reports NO_IMAGE and leaves the view without a child.
                if (bitmap == null) {
                    adFailedWithError(NO_IMAGE);
                } else {
                    mBannerView.addImageView(bitmap);
                }

            } else {
                if (bannerModel.getWebviewHtml() != null) mBannerView.addWebView(bannerModel.getWebviewHtml(),placementId);

            }
        }
    }

    public void reportImpression() {
        new NotificationsResponseController().report(activity, Revmob.AdUnit.BANNER, placementId, bannerModel.getFetchId(), Operation.IMPRESSION);
    }

    public void adDisplayed() {
        if (publisherListener != null) publisherListener.onRevmobAdDisplayed();
    }

    public void reportClick() {
        new ClickController(activity, bannerModel.getClickHandler()).reportAndOpenClick(Revmob.AdUnit.BANNER, placementId, bannerModel.getFetchId());
        if (publisherListener != null) publisherListener.onRevmobAdClicked();
    }

    /**
     * Handles HTML creative clicks that are not opened internally: it sends the click as a plain
     * notification, tells the listener, then opens the given URL.
     */
    public void reportClickDsp(final String url) {
        new NotificationsResponseController().report(activity, Revmob.AdUnit.BANNER, placementId, bannerModel.getFetchId(), Operation.CLICK);
        if (publisherListener != null) publisherListener.onRevmobAdClicked();
        new ClickController(activity, bannerModel.getClickHandler()).openClickUrl(url, placementId);

    }

    /**
     * The arguments are not forwarded; the listener always receives the fixed WEBVIEW_ERROR
     * message.
     */
    @Override
    public void reportError(int errorCode, String description, String failingUrl) {
        adFailedWithError(WEBVIEW_ERROR);
    }

    /**
     * On a successful cache the view rebuilds itself through init, which calls back into this
     * presenter's init and reloads the model from storage.
     */
    public void reload(final RMBannerView view) {
        Router.getInstance().cache(Revmob.AdUnit.BANNER, placementId, new RevmobListener.Cache() {
            @Override
            public void onRevmobAdReceived() {
                view.init();
            }

            @Override
            public void onRevmobAdNotReceived(String message) {
                adFailedWithError(FAILED_TO_RELOAD);
            }
        });
    }

    /**
     * Also reports the specific failure to the listener, so init only needs the boolean.
     */
    private boolean modelIsNotValid() {
        boolean failed = false;
        if (bannerModel == null) {
            adFailedWithError(MODEL_NOT_FOUND);
            failed = true;
        } else if (thereIsNoCreative()){
            adFailedWithError(NO_CREATIVE);
            failed = true;
        }
        return failed;
    }

    private boolean thereIsNoCreative() {
        return (bannerModel.getImagePath() == null && bannerModel.getWebviewHtml() == null);
    }

    /**
     * Without a listener, failures are silent.
     */
    private void adFailedWithError(final String error) {
        if (publisherListener != null) publisherListener.onRevmobAdFailed(error);
    }
}
