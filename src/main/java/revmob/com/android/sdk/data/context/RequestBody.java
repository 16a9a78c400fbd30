/*
 * Holds one process-wide RequestBody whose app id comes from initInstance, and builds the JSON
 * that the notice and native-cache requests start from. build writes the app, ad unit, placement
 * and device keys, then adds a location when ServerSettings asks for one and a provider has it.
 */
package revmob.com.android.sdk.data.context;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.ServerSettings;
import revmob.com.android.sdk.utils.RMLog;

/** The app's id and the JSON body every request to the server carries. */
public class RequestBody {

    /**
     * Starts with a null app id, so getInstance never returns null. initInstance swaps in a new
     * object rather than changing this one.
     */
    private static RequestBody instance = new RequestBody(null);

    private final String appId;

    private RequestBody(String appId) {
        this.appId = appId;
    }

    public static void initInstance(String appId) {
        instance = new RequestBody(appId);
    }

    public static RequestBody getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The app, the ad asked about and the device; the last known location too while the server
     * asks for it and one is available.
     */
    public JSONObject build(Context context, Revmob.AdUnit adUnit, String placementId) {
        JSONObject body = new JSONObject();
        try {
            // On Android, JSONObject.put with a null value removes the key. A null appId or
            // placementId is therefore absent from the body rather than sent as null.
            body.put("appId", appId);
            body.put("adUnit", adUnit.toCamelCase());
            body.put("placementId", placementId);
            body.put("device", new JSONObject()
                    .put("manufacturer", Build.MANUFACTURER)
                    .put("model", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE));
            Location location = ServerSettings.shouldExtractGeolocation ? getLastKnownLocation(context) : null;
            if (location != null) {
                body.put("location", new JSONObject()
                        .put("latitude", location.getLatitude())
                        .put("longitude", location.getLongitude()));
            }
        } catch (JSONException e) {
            // On a JSON error the keys added so far are kept, and the partial body is still
            // returned.
            RMLog.e("Could not build the request body: " + e);
        }
        return body;
    }

    private Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are tried, in the order the manager lists them. The first one
            // with a cached fix wins, even if another provider holds a newer one.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        } catch (SecurityException e) {
            // Without location permission the body simply has no location key.
            RMLog.d("No location permission: " + e);
        }
        return null;
    }
}
