package revmob.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.ads.adUnit.AdPresenter;
import revmob.com.android.sdk.data.client.click.ClickController;
import revmob.com.android.sdk.data.client.notification.NotificationsResponseController;
import revmob.com.android.sdk.data.model.AdModel;
import revmob.com.android.sdk.data.model.VideoModel;
import revmob.com.android.sdk.utils.Operation;

/**
 * Plays the cached video in its RMVideoView and passes impressions, clicks, failures and
 * dismissal to the reporting controllers and the publisher listener.
 */
public class RMVideoPresenter extends AdPresenter {

    /**
     * Share of the video, in percent, after which the close button shows.
     */
    private static final int CLOSE_BUTTON_PROGRESS = 25;
    private static final int PROGRESS_INTERVAL_MS = 250;
    private static final String MODEL_NOT_FOUND = "Couldn't retrieve Video Model";

    protected VideoModel videoModel;
    protected String placementId;
    protected Activity activity;
    protected boolean onReplay;
    protected RMVideoView rmVideoView;

    private RevmobListener.Show publisherListener;
    private Revmob.AdUnit adUnit;
    private boolean ended;
    private boolean closeAllowed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RMVideoPresenter(Activity activity, RMVideoView rmVideoView, String placementId, RevmobListener.Show publisherListener) {
        this.activity = activity;
        this.rmVideoView = rmVideoView;
        this.placementId = placementId;
        this.publisherListener = publisherListener;
        adUnit = this instanceof RMVideoInterface.Rewarded ? Revmob.AdUnit.REWARDED_VIDEO : Revmob.AdUnit.INTERSTITIAL;
        // Subclasses override loadModel, so everything it reads is set above.
        loadModel();
        rmVideoView.setVideoModel(videoModel);
    }

    /**
     * Takes the cached interstitial video. getModel serves a fullscreen model cached under the same
     * id first; the router chose the video, so the next one is taken.
     */
    protected void loadModel() {
        AdModel model = getModel(Revmob.AdUnit.INTERSTITIAL, placementId);
        if (!(model instanceof VideoModel)) {
            model = getModel(Revmob.AdUnit.INTERSTITIAL, placementId);
        }
        if (model instanceof VideoModel) {
            videoModel = (VideoModel) model;
        } else {
            adFailedWithError(MODEL_NOT_FOUND);
            activity.finish();
        }
    }

    /**
     * Plays the video; the first play (not a replay) reports the impression and starts following
     * the progress.
     */
    public void run() {
        if (videoModel != null) {
            VideoView videoView = rmVideoView.getVideoView();
            if (!onReplay) {
                videoView.setVideoURI(Uri.parse(videoModel.getVideoUrl()));
                new NotificationsResponseController().report(activity, adUnit, placementId, videoModel.getFetchId(), Operation.IMPRESSION);
                if (publisherListener != null) {
                    publisherListener.onRevmobAdDisplayed();
                }
                handler.post(progressTicker);
            }
            videoView.start();
        }
    }

    /**
     * Updates the progress bar and asks checkCloseButton until it lets the close button show.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            VideoView videoView = rmVideoView.getVideoView();
            // The duration is unknown (-1) until the video is prepared.
            int duration = videoView.getDuration();
            if (duration > 0 && !ended) {
                int progress = videoView.getCurrentPosition() * 100 / duration;
                rmVideoView.setProgress(progress);
                if (!closeAllowed) {
                    closeAllowed = checkCloseButton(progress);
                }
            }
            if (!activity.isFinishing()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Shows the close button once the video has played far enough; true when it is shown.
     */
    protected boolean checkCloseButton(int progress) {
        boolean allowed = progress >= CLOSE_BUTTON_PROGRESS;
        if (allowed) {
            rmVideoView.showCloseButton();
        }
        return allowed;
    }

    /**
     * At the end the close button, the companion image and the replay button show.
     */
    void videoEnded() {
        ended = true;
        rmVideoView.setProgress(100);
        rmVideoView.showCloseButton();
        rmVideoView.showEnd(true);
    }

    public void closeClick() {
        dismissAd(true);
    }

    /**
     * The listener is notified before the host activity finishes.
     */
    protected void dismissAd(boolean clickOK) {
        if (publisherListener != null) {
            publisherListener.onRevmobAdDismissed();
        }
        activity.finish();
    }

    protected void adFailedWithError(String error) {
        if (publisherListener != null) {
            publisherListener.onRevmobAdFailed(error);
        }
    }

    public void downloadClick() {
        reportClick();
    }

    public void videoClick() {
        reportClick();
    }

    public void companionClick() {
        reportClick();
    }

    /**
     * The click goes through the model's click handler, and the listener is notified after the
     * report and open call returns.
     */
    private void reportClick() {
        new ClickController(activity, videoModel.getClickHandler()).reportAndOpenClick(adUnit, placementId, videoModel.getFetchId());
        if (publisherListener != null) {
            publisherListener.onRevmobAdClicked();
        }
    }

    public void soundClick() {
        rmVideoView.setMuted(!rmVideoView.muted);
    }

    /**
     * Hides the end screen and plays again; run sees onReplay and reports nothing new.
     */
    public void replayClick() {
        onReplay = true;
        ended = false;
        rmVideoView.showEnd(false);
        run();
    }

    /**
     * Swaps the companion image for the new orientation.
     */
    public void orientationChanged() {
        rmVideoView.showEnd(ended);
    }

    /**
     * Back closes the ad like the close button, but only once that button shows.
     */
    public boolean onBackPressed() {
        boolean closing = rmVideoView.isCloseButtonShown();
        if (closing) {
            closeClick();
        }
        return closing;
    }

    public void onPause() {
        rmVideoView.getVideoView().pause();
    }
}
