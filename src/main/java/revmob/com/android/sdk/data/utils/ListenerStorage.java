/*
 * Keeps one listener per placement id in a process-wide map reached through a lazily created
 * singleton. A listener is stored once and handed out once, because reading it also deletes it.
 */
package revmob.com.android.sdk.data.utils;

import java.util.HashMap;

import revmob.com.android.sdk.RevmobListener;

public class ListenerStorage {

    private static HashMap<String, RevmobListener> mListenerStorageMap;
    private static ListenerStorage singleton;

    private ListenerStorage() {
        mListenerStorageMap = new HashMap<>();
    }

    public static ListenerStorage getInstance() {
        if (singleton == null) {
            synchronized (ListenerStorage.class) {
                if (singleton == null) {
                    singleton = new ListenerStorage();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns null for an unknown id; a second call for the same id also gets null because the
     * first call removed it.
     */
    public RevmobListener getListener(String placementId) {
        RevmobListener listener = mListenerStorageMap.get(placementId);
        mListenerStorageMap.remove(placementId);
        return listener;
    }

    /**
     * store listener
     * @param placementId
     * @param listener listener will be stored
     */
    public void storeListener(String placementId, RevmobListener listener) {
        // A later store for the same id replaces the earlier listener.
        mListenerStorageMap.put(placementId, listener);
    }
}
