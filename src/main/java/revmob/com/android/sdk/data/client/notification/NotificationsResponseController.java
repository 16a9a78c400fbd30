/*
 * Builds a notice from the common request body plus the fetch id and the operation, then posts it
 * from a new thread. The caller never sees the result.
 */
package revmob.com.android.sdk.data.client.notification;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.context.RequestBody;
import revmob.com.android.sdk.data.utils.HttpManager;
import revmob.com.android.sdk.utils.Operation;
import revmob.com.android.sdk.utils.RMLog;

/** Sends an ad's notices (impression, click) to the server, off the calling thread. */
public class NotificationsResponseController {

    public void report(Context context, Revmob.AdUnit adUnit, String placementId, String fetchId, Operation operation) {
        final JSONObject body = RequestBody.getInstance().build(context, adUnit, placementId);
        try {
            body.put("fetchId", fetchId);
            // The enum name is lower-cased, so CLICK is sent as "click".
            body.put("operation", operation.name().toLowerCase());
        } catch (JSONException e) {
            RMLog.e("Could not build the " + operation + " notice: " + e);
            // A body that can't be completed is not sent at all.
            return;
        }
        // The body is built before the thread starts, so only the post runs off the calling
        // thread. Each notice gets a thread of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpManager.post(body.toString());
            }
        }).start();
    }
}
