/*
 * Reports a click through NotificationsResponseController, then opens the click URL with an
 * ACTION_VIEW intent from the given Activity. The click notice goes out on its own thread, so the
 * URL opens without waiting for the report to finish.
 */
package revmob.com.android.sdk.data.client.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.client.notification.NotificationsResponseController;
import revmob.com.android.sdk.utils.Operation;
import revmob.com.android.sdk.utils.RMLog;

/** Reports a click on an ad and opens where it leads. */
public class ClickController {

    private Activity activity;
    private String clickHandler;

    public ClickController(Activity activity, String clickHandler) {
        this.activity = activity;
        this.clickHandler = clickHandler;
    }

    public void reportAndOpenClick(Revmob.AdUnit adUnit, String placementId, String fetchId) {
        new NotificationsResponseController().report(activity, adUnit, placementId, fetchId, Operation.CLICK);
        // Opens the clickHandler given to the constructor, not a URL passed in this call.
        openClickUrl(clickHandler, placementId);
    }

    public void openClickUrl(String url, String placementId) {
        RMLog.i("Opening click of placement " + placementId + ": " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The target opens in its own task rather than on top of the publisher's screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
