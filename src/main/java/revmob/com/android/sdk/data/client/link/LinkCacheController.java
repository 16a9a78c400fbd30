/*
 * Caches a link ad for the LINK unit. A reply becomes a LinkModel, which keeps only the placement,
 * fetch id and click URL, and the placement leaves the list of links still loading.
 */
package revmob.com.android.sdk.data.client.link;

import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.client.CacheController;
import revmob.com.android.sdk.data.model.LinkModel;
import revmob.com.android.sdk.data.utils.LoadingAds;
import revmob.com.android.sdk.data.utils.ModelStorage;

public class LinkCacheController extends CacheController {

    public LinkCacheController() {
        super(Revmob.AdUnit.LINK);
    }

    @Override
    protected void store(String placementId, JSONObject reply) {
        ModelStorage.getInstance().storeLinkModel(placementId, new LinkModel(placementId, reply));
    }

    @Override
    protected void removeFromLoadingList(String placementId) {
        LoadingAds.removeLinkFromLoadingList(placementId);
    }
}
