/*
 * Every native field is read whatever the kind, and a field whose key the reply lacks stays null.
 * The same class serves both kinds; which store a model goes into is what tells them apart.
 */
package revmob.com.android.sdk.data.model;

import org.json.JSONObject;

/** A native ad: html for NATIVE_AD_STANDARD, or the parts of a custom ad for NATIVE_AD_CUSTOM. */
public class NativeModel extends AdModel {

    private String webviewHtml;
    private String title;
    private String description;
    private String callToAction;
    private String iconPath;
    private String imagePath;

    public NativeModel(String placementId, JSONObject json) {
        super(placementId, json);
        webviewHtml = getString(json, "html");
        title = getString(json, "title");
        description = getString(json, "description");
        callToAction = getString(json, "callToAction");
        iconPath = getString(json, "icon");
        imagePath = getString(json, "image");
    }

    public String getWebviewHtml() {
        return webviewHtml;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
