/*
 * Image or html interstitial fields read from the reply: portrait and landscape image URLs, the
 * closeButton value and html. Each one is null when its key is absent or null. VideoModel extends
 * this class, so a video reply fills these same fields.
 */
package revmob.com.android.sdk.data.model;

import org.json.JSONObject;

public class FullscreenModel extends AdModel {

    private String imagePortraitPath;
    private String imageLandscapePath;
    private String closeButton;
    private String webviewHtml;

    public FullscreenModel(String placementId, JSONObject json) {
        super(placementId, json);
        imagePortraitPath = getString(json, "portraitImage");
        imageLandscapePath = getString(json, "landscapeImage");
        closeButton = getString(json, "closeButton");
        webviewHtml = getString(json, "html");
    }

    public String getImagePortraitPath() {
        return imagePortraitPath;
    }

    public String getImageLandscapePath() {
        return imageLandscapePath;
    }

    public String getCloseButton() {
        return closeButton;
    }

    public String getWebviewHtml() {
        return webviewHtml;
    }
}
