/*
 * Caches an INTERSTITIAL reply by choosing its model from the reply's type and storing it under
 * the placement. The base CacheController calls these hooks.
 */
package revmob.com.android.sdk.data.client.fullscreen;

import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.client.CacheController;
import revmob.com.android.sdk.data.model.FullscreenModel;
import revmob.com.android.sdk.data.model.VideoModel;
import revmob.com.android.sdk.data.utils.LoadingAds;
import revmob.com.android.sdk.data.utils.ModelStorage;

/** Caches an interstitial: an image or html fullscreen ad, or a video when the reply's type is "video". */
public class FullscreenCacheController extends CacheController {

    public FullscreenCacheController() {
        super(Revmob.AdUnit.INTERSTITIAL);
    }

    @Override
    protected void store(String placementId, JSONObject reply) {
        // optString gives "" for a missing or null type, so such a reply is stored as a
        // FullscreenModel. Only the exact lower-case "video" selects the video store.
        if ("video".equals(reply.optString("type"))) {
            ModelStorage.getInstance().storeVideoModel(placementId, new VideoModel(placementId, reply));
        } else {
            ModelStorage.getInstance().storeFullscreenModel(placementId, new FullscreenModel(placementId, reply));
        }
    }

    @Override
    protected void removeFromLoadingList(String placementId) {
        // Both kinds share one loading list, so this step does not depend on which model was
        // stored.
        LoadingAds.removeFullscreenFromLoadingList(placementId);
    }
}
