/*
 * Chooses which fullscreen ad to show for a placement and forwards activity events to it. The
 * constructor builds at most one of interstitial video, fullscreen image or HTML, or rewarded
 * video; for interstitials, video takes precedence over the fullscreen creative, and the other
 * fields stay null. getView, configurationChanged, finishActivity and onPause all test those
 * fields in the same order and delegate to whichever one was built.
 */
package revmob.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.ads.adUnit.AdPresenter;

public class RMInterstitialRouter extends AdPresenter {
    private RMFullscreenView fullscreenView;
    private RMFullscreenPresenter fullscreenPresenter;
    private RMVideoView videoView;
    private RMRewardedVideoView rewardedVideoView;

    private String placementId;


    public RMInterstitialRouter (Activity activity, String placementId, RevmobListener.Show publisherListener, Revmob.AdUnit adUnit) {

        this.placementId = placementId;
        if (adUnit == Revmob.AdUnit.INTERSTITIAL) {
            // If neither creative exists, every view stays null and getView returns null.
            if (checkIfExistsVideo(Revmob.AdUnit.INTERSTITIAL, placementId)) {
                videoView = new RMVideoView(activity, placementId, publisherListener);
            } else if (checkIfExistsFullscreen(Revmob.AdUnit.INTERSTITIAL, placementId)) {
                fullscreenPresenter = new RMFullscreenPresenter(activity, placementId, publisherListener);
                fullscreenView = new RMFullscreenView(activity, fullscreenPresenter);
            }
        } else if (adUnit == Revmob.AdUnit.REWARDED_VIDEO) {
            rewardedVideoView = new RMRewardedVideoView(activity, placementId, publisherListener);
        }
    }

    public View getView() {
        RelativeLayout newView;
        if (fullscreenView != null) {
            // The presenter, not the view, builds the layout and may return null when the model is
            // bad.
            newView = fullscreenPresenter.getView(fullscreenView);
        } else if (videoView!= null) {
            // Playback starts when the view is requested, not in the constructor.
            videoView.getPresenter().run();
            newView = videoView;
        } else if (rewardedVideoView !=  null) {
            rewardedVideoView.getPresenter().run();
            newView = rewardedVideoView;
        } else {
            newView = null;
        }
        return newView;
    }

    /**
     * Updates the fullscreen or video view on orientation change.
     */
    public void configurationChanged() {
        if (fullscreenView != null) {
            fullscreenView.fullscreenImageOrientation();
        } else if (videoView != null) {
            videoView.getPresenter().orientationChanged();
        } else if (rewardedVideoView != null) {
            rewardedVideoView.getPresenter().orientationChanged();
        }
    }

    /**
     * Returns whether the ad handled the back press: the fullscreen ad always dismisses, while
     * video ads let their presenters decide.
     */
    public boolean finishActivity () {
        boolean dismissed = false;
        if (fullscreenPresenter != null) {
            fullscreenPresenter.dismissed();
            dismissed = true;
        } else if (videoView != null) {
            dismissed = videoView.getPresenter().onBackPressed();
        } else if (rewardedVideoView != null) {
            dismissed = rewardedVideoView.getPresenter().onBackPressed();
        }

        return dismissed;
    }

    /**
     * Only video ads are paused; the fullscreen ad ignores this event.
     */
    public void onPause () {
        if (videoView != null) {
            videoView.getPresenter().onPause();
        } else if (rewardedVideoView != null) {
            rewardedVideoView.getPresenter().onPause();
        }
    }
}
