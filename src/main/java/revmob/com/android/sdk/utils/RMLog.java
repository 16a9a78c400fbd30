/*
 * Sends every message to Android's Log under the one TAG, so a single logcat filter on it shows
 * all SDK output at error, info or debug level.
 */
package revmob.com.android.sdk.utils;

import android.util.Log;

public class RMLog {

    public static final String TAG = "Revmob";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
