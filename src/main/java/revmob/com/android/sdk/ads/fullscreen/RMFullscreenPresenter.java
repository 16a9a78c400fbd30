/*
 * Builds the fullscreen ad layout from the stored model and reports its lifecycle to the server
 * and to the publisher's listener. getView loads the model for the INTERSTITIAL unit and
 * placement. It prefers the HTML creative; otherwise it needs portrait and landscape images plus a
 * close button, and on any gap it returns null after telling the listener why. The model stored
 * there is then read by reportImpression, reportClick and reportClickDsp, so those rely on getView
 * having found a model. Every failure goes through adFailedWithError, which does nothing when no
 * listener was given.
 */
package revmob.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.ads.adUnit.AdPresenter;
import revmob.com.android.sdk.data.client.click.ClickController;
import revmob.com.android.sdk.data.client.notification.NotificationsResponseController;
import revmob.com.android.sdk.data.model.FullscreenModel;
import revmob.com.android.sdk.utils.Operation;

public class RMFullscreenPresenter extends AdPresenter implements RMFullscreenInterface.Presenter {
    private RMFullscreenView fullscreenView;
    private FullscreenModel fullscreenModel;
    private Activity activity;
    private RevmobListener.Show publisherListener;
    private String placementId;

    /**
     * Messages passed to onRevmobAdFailed; each names the step of getView, or the webview, that
     * failed.
     */
    private final String MODEL_NOT_FOUND = "Couldn't retrieve Fullscreen Model";
    private final String NO_CREATIVE = "No Fullscreen creative found";
    private final String NO_IMAGE = "Couldn't find Fullscreen image";
    private final String WEBVIEW_ERROR = "Error while opening Fullscreen Ad on Webview";
    private final String FAILED_TO_RELOAD = "Failed to reload Fullscreen after click";


    public RMFullscreenPresenter(Activity activity, String placementId, RevmobListener.Show publisherListener) {
        this.activity = activity;
        this.placementId = placementId;
        this.publisherListener = publisherListener;
    }

    /**
     * Does nothing; the view is handed over in getView instead.
     */
    @Override
    public void init(RMFullscreenView fullscreenView) {
    }

    /**
     * Keeps the given view, loads the model and returns the layout the view builds, or null when
     * any check fails.
     */
    public RelativeLayout getView(RMFullscreenView fullscreenView) {
        this.fullscreenView = fullscreenView;

        RelativeLayout newView;
        fullscreenModel = (FullscreenModel) getModel(Revmob.AdUnit.INTERSTITIAL, placementId);
        if (fullscreenModel == null) {
            newView = null;
            adFailedWithError(MODEL_NOT_FOUND);
        } else {
            // HTML wins over images: when both are present, only the webview is built.
            if (fullscreenModel.getWebviewHtml() != null) {

                Bitmap closeButtonBitmap = getImage(activity, fullscreenModel.getCloseButton());

                newView = fullscreenView.addWebView(fullscreenModel.getWebviewHtml(), placementId, closeButtonBitmap);
            } else {

                if (fullscreenModel.getImageLandscapePath() != null && fullscreenModel.getImagePortraitPath() != null) {
                    Bitmap portraitBitmap;
                    Bitmap landscapeBitmap;
                    Bitmap closeButtonBitmap;
                    String imagePortraitPath = fullscreenModel.getImagePortraitPath();
                    String imageLandscapePath = fullscreenModel.getImageLandscapePath();
                    String imageCloseButtonPath = fullscreenModel.getCloseButton();
                    // modelIsNotValid sends its own error to the listener, so this branch adds
                    // none.
                    if (modelIsNotValid()) {
                        newView = null;
                    } else if (imagePortraitPath == null || imageLandscapePath == null || imageCloseButtonPath == null) {
                        newView = null;
                        adFailedWithError(NO_IMAGE);
                    } else {
                        // Each image is loaded through getImage; if any comes back null the whole
                        // ad fails with NO_IMAGE rather than showing a partial layout.
                        portraitBitmap = getImage(activity, imagePortraitPath);
                        landscapeBitmap = getImage(activity, imageLandscapePath);
                        closeButtonBitmap = getImage(activity, imageCloseButtonPath);
                        if (portraitBitmap == null || landscapeBitmap == null || closeButtonBitmap == null) {
                            newView = null;
                            adFailedWithError(NO_IMAGE);
                        } else {
                            newView = fullscreenView.addImageView(portraitBitmap, landscapeBitmap, closeButtonBitmap);
                        }
                    }
                } else {
                    // Reached when either image path is missing; the layout is null and the
                    // listener hears why.
                    newView = null;
                    // modelIsNotValid sends NO_CREATIVE when there is neither an image path nor
                    // HTML; NO_IMAGE is sent only otherwise, so the listener hears one error, not
                    // two. Example: a portrait path, a null landscape path and no HTML give
                    // NO_IMAGE.
                    if (!modelIsNotValid()) adFailedWithError(NO_IMAGE);
                }
            }
        }
        return newView;
    }


    /**
     * Tells the listener the ad was dismissed, then finishes the hosting activity; the router
     * calls this for back presses.
     */
    public void dismissed() {
        if (this.publisherListener != null) {
            this.publisherListener.onRevmobAdDismissed();
        }
        activity.finish();
    }

    /**
     * Sends the impression for the INTERSTITIAL unit with the model's fetch id; fullscreenModel
     * must already be set by getView.
     */
    public void reportImpression() {
        new NotificationsResponseController().report(activity, Revmob.AdUnit.INTERSTITIAL, placementId, fullscreenModel.getFetchId(), Operation.IMPRESSION);
    }

    public void adDisplayed() {
        if (this.publisherListener != null) {
            this.publisherListener.onRevmobAdDisplayed();
        }
    }
    /**
     * Used for image taps and hashtag webview clicks: the click controller reports the click and
     * opens the model's click target, then the listener is told.
     */
    public void reportClick() {
        new ClickController(activity, fullscreenModel.getClickHandler()).reportAndOpenClick(Revmob.AdUnit.INTERSTITIAL, placementId, fullscreenModel.getFetchId());
        if (this.publisherListener != null) {
            this.publisherListener.onRevmobAdClicked();
        }
    }

    /**
     * Used for webview links to a given URL: the click is reported as a notification first, then
     * the listener is told, and only then is that URL opened.
     */
    public void reportClickDsp(final String url) {
        new NotificationsResponseController().report(activity, Revmob.AdUnit.INTERSTITIAL, placementId, fullscreenModel.getFetchId(), Operation.CLICK);
        if (this.publisherListener != null) {
            this.publisherListener.onRevmobAdClicked();
        }

        new ClickController(activity, fullscreenModel.getClickHandler()).openClickUrl(url, placementId);
    }

    /**
     * The error details are dropped; the listener only ever gets the generic webview message.
     */
    @Override
    public void reportError(final int errorCode, final String description, final String failingUrl) {
        adFailedWithError(WEBVIEW_ERROR);
    }


    /**
     * Returns true, after notifying the listener, when the model is missing or has neither image
     * path nor HTML.
     */
    private boolean modelIsNotValid() {
        boolean isNotValid = false;
        if (fullscreenModel == null) {
            adFailedWithError(MODEL_NOT_FOUND);
            isNotValid = true;
        } else if (thereIsNoCreative()) {
            adFailedWithError(NO_CREATIVE);
            isNotValid = true;
        }
        return isNotValid;
    }

    /**
     * True only when all three creative sources are null; a single image path counts as a
     * creative.
     */
    private boolean thereIsNoCreative() {
        return fullscreenModel.getImagePortraitPath() == null &&
                fullscreenModel.getImageLandscapePath() == null &&
                fullscreenModel.getWebviewHtml() == null;
    }

    /**
     * A null listener means failures are silently ignored.
     */
    private void adFailedWithError(String error) {
        if (this.publisherListener != null) {
            this.publisherListener.onRevmobAdFailed(error);
        }
    }
}
