/*
 * Banner fields read from the reply: an image URL under "image" and html under "html". Either one
 * is null when absent, and both sit on top of the base placement, fetch id and click URL.
 */
package revmob.com.android.sdk.data.model;

import org.json.JSONObject;

public class BannerModel extends AdModel {

    private String imagePath;
    private String webviewHtml;

    public BannerModel(String placementId, JSONObject json) {
        super(placementId, json);
        imagePath = getString(json, "image");
        webviewHtml = getString(json, "html");
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getWebviewHtml() {
        return webviewHtml;
    }
}
