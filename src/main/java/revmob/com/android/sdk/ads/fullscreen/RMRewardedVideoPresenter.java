/*
 * Adds reward dialogs around rewarded video playback to the video presenter. run may show a
 * pre-roll dialog whose watch button starts the video and whose decline or cancel dismisses the ad
 * without a reward. Closing may show a post-roll dialog whose OK or cancel grants the reward
 * through the publisher's listener. Replays skip both dialogs. The rewarded listener is set only
 * when the given listener implements the rewarded interface, and the rewarded model only when the
 * loaded model is a rewarded one; without a rewarded model, run plays nothing.
 */
package revmob.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.data.model.RewardedVideoModel;
import revmob.com.android.sdk.data.model.VideoModel;
import revmob.com.android.sdk.utils.RMLog;
import revmob.com.android.sdk.utils.RewardedDialog;

public class RMRewardedVideoPresenter extends RMVideoPresenter implements RMVideoInterface.Rewarded, DialogInterface.OnCancelListener {

    private RewardedVideoModel rewardedVideoModel;
    private RMRewardedVideoView rewardedVideoView;
    private RewardedDialog preRollDialog;
    private RewardedDialog postRollDialog;

    private RevmobListener.ShowRewardedVideo publisherListener;

    public RMRewardedVideoPresenter(Activity activity, RMRewardedVideoView rewardedVideoView, String placementId,  RevmobListener.Show publisherListener) {
        super(activity, rewardedVideoView, placementId, publisherListener);
        this.rewardedVideoView = rewardedVideoView;
        this.rewardedVideoView.setVideoModel(this.rewardedVideoModel);
        // With a plain Show listener, dismissAd never reports a completed reward and always falls
        // through to the base dismissal.
        if(publisherListener instanceof RevmobListener.ShowRewardedVideo) {
            this.publisherListener = (RevmobListener.ShowRewardedVideo) publisherListener;
        }
    }

    /**
     * Reads the REWARDED_VIDEO model; if it is missing or incomplete, the listener hears why and
     * the activity is finished.
     */
    protected void loadModel() {
        videoModel = (VideoModel) getModel(Revmob.AdUnit.REWARDED_VIDEO, placementId);
        if (modelIsNotValid()) {
            activity.finish();
        } else {
            if (videoModel instanceof RewardedVideoModel) {
                rewardedVideoModel = (RewardedVideoModel) videoModel;
            }
        }
    }

    public void run () {
        // Nothing plays without a valid rewarded model; with no pre-roll message it plays at once.
        if (rewardedVideoModel != null && rewardedVideoModel.getPreRollMessage() != null) {
            if (rewardedVideoModel.getPreRollMessage().isEmpty() || onReplay) {
                super.run();
            } else {
                // The video view is hidden while the dialog is up; the watch button shows it
                // again.
                rewardedVideoView.setVisibility(View.INVISIBLE);
                // This presenter is passed as the cancel listener, so cancelling the dialog counts
                // as declining (see onCancel).
                preRollDialog = new RewardedDialog(activity, null, rewardedVideoModel.getPreRollMessage(), rewardedVideoView.WATCH_BUTTON_MSG, rewardedVideoView.NO_THANKS_BUTTON_MSG, positiveButtonListener, negativeButtonListener, this);
                preRollDialog.show();
            }
        } else if (rewardedVideoModel != null) {
            super.run();
        }
    }

    public void closeClick () {
        // A replay or a missing or empty post-roll message closes directly, with no second reward
        // prompt.
        if (rewardedVideoModel.getPostRollMessage() == null || rewardedVideoModel.getPostRollMessage().isEmpty() || onReplay) {
            super.closeClick();
        } else {
            // The video is paused and hidden under the post-roll dialog; the reward is granted
            // only from that dialog.
            rewardedVideoView.getVideoView().pause();
            rewardedVideoView.setVisibility(View.INVISIBLE);
            postRollDialog = new RewardedDialog(activity, null, rewardedVideoModel.getPostRollMessage(), rewardedVideoView.OK_BUTTON_MSG, null, okButtonListener, null, this);
            postRollDialog.show();

        }
    }

    @Override
    protected boolean checkCloseButton(int videoProgress) {
        boolean onReplayAux = false;
        if (onReplay) {
            onReplayAux = true;
            rmVideoView.showCloseButton();
        }
        return onReplayAux;
    }

    /**
     * Lets the watch listener start playback through the base run, skipping this class's dialog
     * check.
     */
    private void playVideo () {
        super.run();
    }

    /**
     * With okButtonListener, dismissAd(true) grants the reward; with the decline listener,
     * dismissAd(false) does not.
     */
    View.OnClickListener okButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RMLog.d("ok post dialog");
            dismissAd(true);
        }
    };

    View.OnClickListener negativeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RMLog.d("close pre dialog");
            dismissAd(false);
        }
    };

    View.OnClickListener positiveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RMLog.d("watch pre dialog");
            rewardedVideoView.setVisibility(View.VISIBLE);
            playVideo();
        }
    };


    /**
     * Identity comparison tells the two dialogs apart: cancelling the pre-roll gives no reward,
     * while cancelling the post-roll still grants it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
            if(dialog == preRollDialog) {
                dismissAd(false);
            } else if (dialog == postRollDialog) {
                dismissAd(true);
            }
    }

    @Override
    protected void dismissAd(boolean clickOK) {
        // Example: OK on the post-roll with a rewarded listener calls
        // onRevmobRewardedVideoCompleted and finishes the activity; with a plain listener it falls
        // to the base dismissal.
        if (clickOK && publisherListener != null) { //If Rewarded
            publisherListener.onRevmobRewardedVideoCompleted();
            activity.finish();
        } else {
            super.dismissAd(clickOK);
        }
    }

    private boolean modelIsNotValid() {
        boolean isNotValid = false;
        if (videoModel == null) {
            adFailedWithError("Couldn't retrieve Video Model");
            isNotValid = true;
        } else if (thereIsNoCreative()) {
            adFailedWithError("No Video creative found");
            isNotValid = true;
        }
        return isNotValid;
    }

    /**
     * Any single missing field, from the images to the VAST data, makes the model count as having
     * no creative.
     */
    private boolean thereIsNoCreative() {
        return videoModel.getImageLandscapePath() == null ||
                videoModel.getImagePortraitPath() == null ||
                videoModel.getVideoUrl() == null ||
                videoModel.getFetchId() == null ||
                videoModel.getCloseButton() == null ||
                videoModel.getClickHandler() == null ||
                videoModel.getReplayButton() == null ||
                videoModel.getBackgroundProgressColor() == null ||
                videoModel.getSoundOn() == null ||
                videoModel.getSoundOff() == null ||
                videoModel.getPlacementId() == null ||
                videoModel.getVast() == null;
    }

}
