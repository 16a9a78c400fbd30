/*
 * Caches rewarded video ads: CacheController posts the request and handles the reply, while this
 * subclass stores each readable reply as a RewardedVideoModel and then takes the placement off the
 * rewarded video loading list.
 */
package revmob.com.android.sdk.data.client.rewarded;

import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.client.CacheController;
import revmob.com.android.sdk.data.model.RewardedVideoModel;
import revmob.com.android.sdk.data.utils.LoadingAds;
import revmob.com.android.sdk.data.utils.ModelStorage;

public class RewardedVideoCacheController extends CacheController {

    public RewardedVideoCacheController() {
        // This ad unit goes into the request body and picks the TimeTracker stamps sent in the ad
        // received report.
        super(Revmob.AdUnit.REWARDED_VIDEO);
    }

    @Override
    protected void store(String placementId, JSONObject reply) {
        ModelStorage.getInstance().storeRewardedVideoModel(placementId, new RewardedVideoModel(placementId, reply));
    }

    @Override
    protected void removeFromLoadingList(String placementId) {
        LoadingAds.removeRewardedVideoFromLoadingList(placementId);
    }
}
