package revmob.com.android.sdk.data.model;

import org.json.JSONObject;

/**
 * An ad as the server's fetch reply describes it: one flat JSON object. Missing keys read as
 * null.
 */
public class AdModel {

    private String placementId;
    private String fetchId;
    private String clickHandler;

    public AdModel(String placementId, JSONObject json) {
        this.placementId = placementId;
        this.fetchId = getString(json, "fetchId");
        this.clickHandler = getString(json, "clickUrl");
    }

    protected static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getFetchId() {
        return fetchId;
    }

    /** The URL a click on the ad opens. */
    public String getClickHandler() {
        return clickHandler;
    }
}
