/*
 * Holds three global flags read from a server JSON settings object. updateSettings overwrites all
 * three together, passing false as each one's fallback.
 */
package revmob.com.android.sdk;

import org.json.JSONObject;

import revmob.com.android.sdk.utils.JSONUtils;

/** Stores settings received from the server. **/

public class ServerSettings {

    /**
     * Each flag is false until updateSettings runs.
     */
    public static boolean shouldNotifyErrors;
    public static boolean shouldNotifyAdReceived;
    public static boolean shouldExtractGeolocation;

    public static void updateSettings(JSONObject jsonObject) {

        ServerSettings.shouldNotifyErrors = JSONUtils.getBooleanFromJson(jsonObject, "shouldNotifyErrors", false);
        ServerSettings.shouldNotifyAdReceived = JSONUtils.getBooleanFromJson(jsonObject, "shouldNotifyAdReceived", false);
        ServerSettings.shouldExtractGeolocation = JSONUtils.getBooleanFromJson(jsonObject, "shouldExtractGeolocation", false);
    }
}
