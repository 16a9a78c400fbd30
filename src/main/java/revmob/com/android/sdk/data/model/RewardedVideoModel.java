/*
 * A video model plus the texts of the pre-roll and post-roll prompts, read from "preRollMessage"
 * and "postRollMessage". Either one is null when the reply lacks it.
 */
package revmob.com.android.sdk.data.model;

import org.json.JSONObject;

public class RewardedVideoModel extends VideoModel {

    private String preRollMessage;
    private String postRollMessage;

    public RewardedVideoModel(String placementId, JSONObject json) {
        super(placementId, json);
        preRollMessage = getString(json, "preRollMessage");
        postRollMessage = getString(json, "postRollMessage");
    }

    public String getPreRollMessage() {
        return preRollMessage;
    }

    public String getPostRollMessage() {
        return postRollMessage;
    }
}
