package revmob.com.android.sdk.data.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.ServerSettings;
import revmob.com.android.sdk.data.context.RequestBody;
import revmob.com.android.sdk.data.utils.HttpManager;
import revmob.com.android.sdk.data.utils.ServerError;
import revmob.com.android.sdk.utils.RMLog;
import revmob.com.android.sdk.utils.TimeTracker;
import revmob.com.android.sdk.utils.TimeTypes;
import revmob.com.android.sdk.utils.TrackerState;
import revmob.com.android.sdk.utils.exceptions.AdNotReceivedException;

/**
 * Asks the server for one ad of an ad unit and stores it; the subclasses build the request and
 * the model. Runs on Router's cache thread and tells the listener on the main thread.
 */
public abstract class CacheController {

    private static final String BAD_REPLY = "No ad received: the server's reply could not be read";

    private final Revmob.AdUnit adUnit;

    protected CacheController(Revmob.AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    /** Asks for one ad of this controller's ad unit for the placement. */
    public void cache(Context context, String placementId, RevmobListener.Cache listener) {
        fetch(placementId, RequestBody.getInstance().build(context, adUnit, placementId), listener);
    }

    /** Builds the model from the server's reply and stores it in ModelStorage. */
    protected abstract void store(String placementId, JSONObject reply);

    /** Takes the placement off LoadingAds. */
    protected abstract void removeFromLoadingList(String placementId);

    /**
     * Posts the body, stores the ad of a reply, and takes the placement off the loading list
     * whatever the outcome. HttpManager answers null both for "no ad" (204) and for a failure.
     */
    protected void fetch(String placementId, JSONObject body, RevmobListener.Cache listener) {
        String response = HttpManager.post(body.toString());
        String error = response == null ? new AdNotReceivedException(ServerError.NO_CONTENT.getCode()).toString() : null;
        JSONObject reply = null;
        if (response != null) {
            try {
                reply = new JSONObject(response);
                store(placementId, reply);
            } catch (JSONException e) {
                RMLog.e("Invalid ad reply for placement " + placementId + ": " + e);
                error = new AdNotReceivedException(BAD_REPLY).toString();
            }
        }
        removeFromLoadingList(placementId);
        if (reply != null) {
            ServerSettings.updateSettings(reply.optJSONObject("settings"));
            if (error == null && ServerSettings.shouldNotifyAdReceived) {
                reportAdReceived(placementId, reply.optString("fetchId", null));
            }
        }
        notifyListener(listener, error);
    }

    private void reportAdReceived(String placementId, String fetchId) {
        final JSONObject report = new JSONObject();
        try {
            JSONObject times = new JSONObject();
            for (Map.Entry<TimeTypes, Long> time : TimeTracker.getTimes(adUnit, placementId).entrySet()) {
                times.put(time.getKey().name(), time.getValue());
            }
            report.put("state", TrackerState.AD_RECEIVED.ordinal());
            report.put("adUnit", adUnit.toCamelCase());
            report.put("placementId", placementId);
            report.put("fetchId", fetchId);
            report.put("times", times);
        } catch (JSONException e) {
            RMLog.e("Could not build the ad received report: " + e);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpManager.postError(report.toString());
            }
        }).start();
    }

    private void notifyListener(final RevmobListener.Cache listener, final String error) {
        if (error != null) RMLog.e(error);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onRevmobAdReceived();
                } else {
                    listener.onRevmobAdNotReceived(error);
                }
            }
        });
    }
}
