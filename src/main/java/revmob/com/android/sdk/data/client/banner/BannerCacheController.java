/*
 * Caches a banner. The base CacheController is built for the BANNER unit, and its two hooks put a
 * parsed reply into the banner store and drop the placement from the banners still loading.
 */
package revmob.com.android.sdk.data.client.banner;

import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.client.CacheController;
import revmob.com.android.sdk.data.model.BannerModel;
import revmob.com.android.sdk.data.utils.LoadingAds;
import revmob.com.android.sdk.data.utils.ModelStorage;

public class BannerCacheController extends CacheController {

    public BannerCacheController() {
        super(Revmob.AdUnit.BANNER);
    }

    @Override
    protected void store(String placementId, JSONObject reply) {
        // Each reply is wrapped whole in a new BannerModel, filed under its placement id.
        ModelStorage.getInstance().storeBannerModel(placementId, new BannerModel(placementId, reply));
    }

    @Override
    protected void removeFromLoadingList(String placementId) {
        LoadingAds.removeBannerFromLoadingList(placementId);
    }
}
