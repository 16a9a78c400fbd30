package revmob.com.android.sdk.data.model;

import org.json.JSONObject;

/** A video ad; its portrait and landscape images are the companion shown when the video ends. */
public class VideoModel extends FullscreenModel {

    private String videoUrl;
    private String replayButton;
    private String backgroundProgressColor;
    private String soundOn;
    private String soundOff;
    private String vast;

    public VideoModel(String placementId, JSONObject json) {
        super(placementId, json);
        videoUrl = getString(json, "videoUrl");
        replayButton = getString(json, "replayButton");
        backgroundProgressColor = getString(json, "progressColor");
        soundOn = getString(json, "soundOn");
        soundOff = getString(json, "soundOff");
        vast = getString(json, "vast");
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getReplayButton() {
        return replayButton;
    }

    /** A colour as Color.parseColor reads it, such as "#FF5722". */
    public String getBackgroundProgressColor() {
        return backgroundProgressColor;
    }

    public String getSoundOn() {
        return soundOn;
    }

    public String getSoundOff() {
        return soundOff;
    }

    public String getVast() {
        return vast;
    }
}
