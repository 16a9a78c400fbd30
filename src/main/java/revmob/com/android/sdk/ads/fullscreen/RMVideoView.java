/*
 * The constructor runs in a fixed order: the presenter is built first, and its constructor loads
 * the model and hands it back through setVideoModel. Then the child views are added, one click
 * listener is attached, and the model's images are downloaded. While the video plays, the
 * presenter's progress ticker calls setProgress and showCloseButton. When playback completes, the
 * presenter's videoEnded sets the progress to 100, shows the close button and calls showEnd(true).
 * The muted flag and the prepared MediaPlayer are shared by setMuted and the prepare listener, so
 * a mute chosen before playback still takes effect.
 */
package revmob.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.data.model.VideoModel;
import revmob.com.android.sdk.utils.Helper;

/**
 * Root layout of the video ad: the video, a progress bar in the model's colour, sound, download
 * and close buttons, and at the end the companion image with a replay button. Clicks go to the
 * presenter through the click hooks, which RMRewardedVideoView overrides.
 */
public class RMVideoView extends RelativeLayout {

    private static final String DOWNLOAD_BUTTON_MSG = "DOWNLOAD";
    /**
     * Converted to pixels when the progress bar is placed.
     */
    private static final int PROGRESS_HEIGHT_IN_DIP = 4;

    protected Activity activity;
    private RMVideoPresenter videoPresenter;
    private VideoModel videoModel;
    VideoView videoView;
    ImageView companionView;
    ImageView replayButton;
    ImageView soundButton;
    ImageView closeButton;
    Button downloadButton;
    View progressView;
    Bitmap portraitBitmap;
    Bitmap landscapeBitmap;
    Bitmap soundOnBitmap;
    Bitmap soundOffBitmap;
    /**
     * Null until the first prepare; until then setMuted only swaps the icon.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Starts false, so sound is on; the presenter's soundClick flips it through setMuted.
     */
    boolean muted;

    public RMVideoView(Activity activity, String placementId, RevmobListener.Show publisherListener) {
        super(activity);
        // Set first: a subclass's loadPresenter runs before its own fields are set and reads it.
        this.activity = activity;
        // The presenter must come first: its constructor sets videoModel on this view, which
        // initBitmaps reads. No child view exists yet, so nothing the presenter does here may
        // touch them.
        loadPresenter(placementId, publisherListener);
        inflateViews();
        setListeners();
        // Runs last because it needs both the inflated views and the model.
        initBitmaps(videoPresenter);
    }

    protected void loadPresenter(String placementId, RevmobListener.Show publisherListener) {
        videoPresenter = new RMVideoPresenter(activity, this, placementId, publisherListener);
    }

    protected void inflateViews() {
        setBackgroundColor(Color.BLACK);
        // Views added later are drawn above earlier ones: the companion image covers the video,
        // and the bar and buttons sit above both.
        videoView = place(new VideoView(activity), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, CENTER_IN_PARENT);
        // With no rules it sits at the top left and fills the layout; showEnd(false) below hides
        // it.
        companionView = place(new ImageView(activity), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        companionView.setBackgroundColor(Color.BLACK);
        progressView = place(new View(activity), LayoutParams.MATCH_PARENT, Helper.dipToPixels(activity, PROGRESS_HEIGHT_IN_DIP), ALIGN_PARENT_BOTTOM);
        // Scaled from the left edge: the scale is the share of the video played.
        progressView.setPivotX(0);
        downloadButton = place(new Button(activity), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT);
        downloadButton.setText(DOWNLOAD_BUTTON_MSG);
        int buttonSize = Helper.dipToPixels(activity, Helper.CLOSE_BUTTON_SIZE_IN_DIP);
        soundButton = place(new ImageView(activity), buttonSize, buttonSize, ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT);
        replayButton = place(new ImageView(activity), buttonSize, buttonSize, CENTER_IN_PARENT);
        closeButton = place(new ImageView(activity), buttonSize, buttonSize, ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT);
        // Stays hidden until the presenter's checkCloseButton sees 25 percent played, or until the
        // video ends.
        closeButton.setVisibility(GONE);
        // Starts with a zero-width bar and hides the end screen; no bitmaps are loaded yet.
        setProgress(0);
        showEnd(false);
    }

    /**
     * Adds the view with the given size and rules; all but full-width views keep a margin.
     */
    private <V extends View> V place(V view, int width, int height, int... rules) {
        LayoutParams params = new LayoutParams(width, height);
        // Only the width is checked, so the progress bar, full-width but 4 dip high, gets no
        // margin.
        if (width != LayoutParams.MATCH_PARENT) {
            int margin = Helper.dipToPixels(activity, Helper.CLOSE_BUTTON_PADDING);
            params.setMargins(margin, margin, margin, margin);
        }
        for (int rule : rules) {
            params.addRule(rule);
        }
        addView(view, params);
        return view;
    }

    protected void setListeners() {
        // One listener serves all six views and tells them apart by identity.
        OnClickListener clicks = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == closeButton) {
                    closeClicked();
                } else if (view == downloadButton) {
                    downloadClicked();
                } else if (view == soundButton) {
                    soundClicked();
                } else if (view == videoView) {
                    videoClicked();
                } else if (view == replayButton) {
                    replayClicked();
                } else {
                    // Anything not matched above counts as a companion click, so any view added to
                    // this listener later would report as one.
                    companionClicked();
                }
            }
        };
        for (View view : new View[]{closeButton, downloadButton, soundButton, videoView, replayButton, companionView}) {
            view.setOnClickListener(clicks);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Each prepare brings a player; the sound setting is applied to it.
                mediaPlayer = player;
                // This player is new at each prepare, and the flag is applied to it.
                setMuted(muted);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // The presenter marks the video ended and shows the end screen.
                getPresenter().videoEnded();
            }
        });
    }

    /**
     * Downloads the model's images; without a model nothing is shown, as the presenter has
     * already reported the failure.
     */
    protected void initBitmaps(RMVideoPresenter videoPresenter) {
        if (videoModel != null) {
            closeButton.setImageBitmap(videoPresenter.getImage(activity, videoModel.getCloseButton()));
            replayButton.setImageBitmap(videoPresenter.getImage(activity, videoModel.getReplayButton()));
            soundOnBitmap = videoPresenter.getImage(activity, videoModel.getSoundOn());
            soundOffBitmap = videoPresenter.getImage(activity, videoModel.getSoundOff());
            portraitBitmap = videoPresenter.getImage(activity, videoModel.getImagePortraitPath());
            landscapeBitmap = videoPresenter.getImage(activity, videoModel.getImageLandscapePath());
            // parseColor needs a form it knows, such as "#RRGGBB"; a string it can't read throws
            // IllegalArgumentException.
            progressView.setBackgroundColor(Color.parseColor(videoModel.getBackgroundProgressColor()));
            // The sound bitmaps exist only now, so this sets the icon that setMuted could not set
            // before.
            setMuted(muted);
        }
    }

    /**
     * Called from the presenter's constructor during loadPresenter; it gets null when no video
     * model was found.
     */
    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public RMVideoPresenter getPresenter() {
        return videoPresenter;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    /**
     * The presenter's onBackPressed uses this to decide whether Back may close the ad.
     */
    boolean isCloseButtonShown() {
        return closeButton.getVisibility() == VISIBLE;
    }

    void setProgress(int progress) {
        // For example, 7500 ms played of 30000 gives the presenter 25, so scaleX is 0.25 and, with
        // the pivot at 0, the bar covers the left quarter.
        progressView.setScaleX(progress / 100f);
    }

    /**
     * Mutes through the player's volume and shows the matching sound icon.
     */
    void setMuted(boolean muted) {
        this.muted = muted;
        // A bitmap that was never loaded leaves the icon empty.
        soundButton.setImageBitmap(muted ? soundOffBitmap : soundOnBitmap);
        if (mediaPlayer != null) {
            // 0 silences both channels and 1 restores full volume.
            float volume = muted ? 0 : 1;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Shows or hides the end screen: the companion image for the current orientation and the
     * replay button.
     */
    void showEnd(boolean ended) {
        // The orientation is read at each call, so the presenter's orientationChanged can call
        // this again to swap the image.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        companionView.setImageBitmap(landscape ? landscapeBitmap : portraitBitmap);
        companionView.setVisibility(ended ? VISIBLE : GONE);
        replayButton.setVisibility(ended ? VISIBLE : GONE);
    }

    /**
     * These hooks forward each click to the presenter method of the same kind; they are protected
     * so a subclass can send clicks elsewhere.
     */
    protected void closeClicked() {
        videoPresenter.closeClick();
    }

    protected void downloadClicked() {
        videoPresenter.downloadClick();
    }

    protected void soundClicked() {
        videoPresenter.soundClick();
    }

    protected void videoClicked() {
        videoPresenter.videoClick();
    }

    protected void replayClicked() {
        videoPresenter.replayClick();
    }

    protected void companionClicked() {
        videoPresenter.companionClick();
    }
}
