package revmob.com.android.sdk.utils;

import org.json.JSONObject;

public class JSONUtils {

    /** The boolean under key, or fallback when the object is null or has no boolean there. */
    public static boolean getBooleanFromJson(JSONObject jsonObject, String key, boolean fallback) {
        return jsonObject == null ? fallback : jsonObject.optBoolean(key, fallback);
    }
}
