/*
 * Requests and caches native ads. cache builds the common request body, adds the native kind and
 * any size, and hands it to the base fetch. store and removeFromLoadingList then sort the reply
 * between the html and the native stores.
 */
package revmob.com.android.sdk.data.client.natives;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.data.client.CacheController;
import revmob.com.android.sdk.data.context.RequestBody;
import revmob.com.android.sdk.data.model.NativeModel;
import revmob.com.android.sdk.data.utils.LoadingAds;
import revmob.com.android.sdk.data.utils.ModelStorage;
import revmob.com.android.sdk.utils.RMLog;

/** Caches a native ad; an html reply goes to the native-html store, any other to the native store. */
public class NativeCacheController extends CacheController {

    public NativeCacheController() {
        super(Revmob.AdUnit.NATIVE);
    }

    /** Width and height are sent only when given. */
    public void cache(Context context, Revmob.Native nativeType, String placementId, Integer width, Integer height,
                      RevmobListener.Cache listener) {
        JSONObject body = RequestBody.getInstance().build(context, Revmob.AdUnit.NATIVE, placementId);
        try {
            // The enum goes out in its camel-case spelling. A null nativeType throws a
            // NullPointerException here, before any request is made.
            body.put("nativeType", nativeType.toCamelCase());
            if (width != null) body.put("width", width);
            if (height != null) body.put("height", height);
        } catch (JSONException e) {
            // A failed put is only logged. The request still goes out with whatever keys were
            // added before the failure.
            RMLog.e("Could not build the native request: " + e);
        }
        fetch(placementId, body, listener);
    }

    @Override
    protected void store(String placementId, JSONObject reply) {
        // Any type other than "html", a missing one included, goes to the plain native store.
        if ("html".equals(reply.optString("type"))) {
            ModelStorage.getInstance().storeNativeHtmlModel(placementId, new NativeModel(placementId, reply));
        } else {
            ModelStorage.getInstance().storeNativeModel(placementId, new NativeModel(placementId, reply));
        }
    }

    @Override
    protected void removeFromLoadingList(String placementId) {
        // Both lists are cleared, since this one controller serves both native kinds.
        LoadingAds.removeNativeFromLoadingList(placementId);
        LoadingAds.removeNativeHtmlFromLoadingList(placementId);
    }
}
