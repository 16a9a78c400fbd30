package revmob.com.android.sdk.utils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import revmob.com.android.sdk.Revmob;

/** The time stamps of each ad, per ad unit and placement; a new stamp replaces one of its type. */
public class TimeTracker {

    private static final Map<String, Map<TimeTypes, Long>> times = new HashMap<>();

    public static synchronized void setTime(Revmob.AdUnit adUnit, String placementId, TimeTypes type, long time) {
        String key = adUnit + "/" + placementId;
        if (!times.containsKey(key)) times.put(key, new EnumMap<TimeTypes, Long>(TimeTypes.class));
        times.get(key).put(type, time);
    }

    public static synchronized Map<TimeTypes, Long> getTimes(Revmob.AdUnit adUnit, String placementId) {
        Map<TimeTypes, Long> stamps = times.get(adUnit + "/" + placementId);
        return stamps == null ? new EnumMap<TimeTypes, Long>(TimeTypes.class) : new EnumMap<>(stamps);
    }
}
