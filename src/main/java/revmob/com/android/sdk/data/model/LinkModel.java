/*
 * Holds nothing beyond the base model's placement, fetch id and click URL.
 */
package revmob.com.android.sdk.data.model;

import org.json.JSONObject;

public class LinkModel extends AdModel {

    public LinkModel(String placementId, JSONObject json) {
        super(placementId, json);
    }
}
