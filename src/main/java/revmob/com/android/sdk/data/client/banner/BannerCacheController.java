package revmob.com.android.sdk.data.client.banner;

import android.content.Context;

import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.data.client.CacheController;
import revmob.com.android.sdk.data.context.RequestBody;
import revmob.com.android.sdk.data.model.BannerModel;
import revmob.com.android.sdk.data.utils.LoadingAds;
import revmob.com.android.sdk.data.utils.ModelStorage;

public class BannerCacheController extends CacheController {

    public BannerCacheController() {
        super(Revmob.AdUnit.BANNER);
    }

    public void cache(Context context, String placementId, RevmobListener.Cache listener) {
        fetch(placementId, RequestBody.getInstance().build(context, Revmob.AdUnit.BANNER, placementId), listener);
    }

    @Override
    protected void store(String placementId, JSONObject reply) {
        ModelStorage.getInstance().storeBannerModel(placementId, new BannerModel(placementId, reply));
    }

    @Override
    protected void removeFromLoadingList(String placementId) {
        LoadingAds.removeBannerFromLoadingList(placementId);
    }
}
