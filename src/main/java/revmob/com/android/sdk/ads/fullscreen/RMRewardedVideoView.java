/*
 * Makes the video view work for rewarded ads by creating a rewarded presenter and sending every
 * button press to it. getPresenter returns that presenter, so the router's run, orientation and
 * back-press calls reach the rewarded logic.
 */
package revmob.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.graphics.Color;

import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.data.model.RewardedVideoModel;
import revmob.com.android.sdk.data.model.VideoModel;

public class RMRewardedVideoView extends RMVideoView {
    private RewardedVideoModel rewardedVideoModel;
    private RMRewardedVideoPresenter rewardedVideoPresenter;
    public final String WATCH_BUTTON_MSG = "WATCH";
    public final String NO_THANKS_BUTTON_MSG = "No, thanks";
    public final String OK_BUTTON_MSG = "OK";


    public RMRewardedVideoView(Activity activity, String placementId, RevmobListener.Show publisherListener) {
        super(activity, placementId, publisherListener);
    }

    @Override
    protected void loadPresenter(String placementId, RevmobListener.Show publisherListener) {
        // Overrides the base presenter setup, so every click handler below uses this rewarded
        // presenter.
        rewardedVideoPresenter = new RMRewardedVideoPresenter(this.activity, this, placementId, publisherListener);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    protected void initBitmaps(RMVideoPresenter videoPresenter) {
        // Ignores the argument and always passes the rewarded presenter.
        super.initBitmaps(this.rewardedVideoPresenter);
    }

    protected void closeClicked() {
        rewardedVideoPresenter.closeClick();
    }

    protected void downloadClicked() {
        rewardedVideoPresenter.downloadClick();
    }

    protected void soundClicked() {
        rewardedVideoPresenter.soundClick();
    }

    protected void videoClicked() {
        rewardedVideoPresenter.videoClick();
    }

    protected void replayClicked() {
        rewardedVideoPresenter.replayClick();
    }

    protected void companionClicked() {
        rewardedVideoPresenter.companionClick();
    }



    public RMVideoPresenter getPresenter() {
        return rewardedVideoPresenter;
    }

    /**
     * Keeps a typed reference only for rewarded models; other models still reach the base view.
     */
    public void setVideoModel(VideoModel videoModel) {
        super.setVideoModel(videoModel);
        if (videoModel instanceof RewardedVideoModel) {
            this.rewardedVideoModel = (RewardedVideoModel) videoModel;
        }
    }

    protected void inflateViews() {
        super.inflateViews();
        // Replaces whatever background the base inflation set with a transparent one.
        setBackgroundColor(Color.TRANSPARENT);
    }
}
