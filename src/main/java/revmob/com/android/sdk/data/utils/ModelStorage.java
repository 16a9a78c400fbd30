/*
 * Holds loaded ad models until they are shown, in one map per ad kind keyed by placement id,
 * behind a lazily created singleton. Store methods put a model in its map, the is...Loaded checks
 * report presence, and getModel hands a model out once, removing it so the next show needs a fresh
 * load. Interstitial and native requests each draw from two maps, preferring the first.
 */
package revmob.com.android.sdk.data.utils;

import java.util.HashMap;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.model.AdModel;
import revmob.com.android.sdk.data.model.BannerModel;
import revmob.com.android.sdk.data.model.FullscreenModel;
import revmob.com.android.sdk.data.model.LinkModel;
import revmob.com.android.sdk.data.model.NativeModel;
import revmob.com.android.sdk.data.model.RewardedVideoModel;
import revmob.com.android.sdk.data.model.VideoModel;

public class ModelStorage {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ModelStorage MODEL_STORAGE;

    /**
     * These maps are static but assigned in the constructor, so they exist only after getInstance
     * has run at least once.
     */
    private static HashMap<String, BannerModel> bannerModelStorage;
    private static HashMap<String, FullscreenModel> fullscreenModelStorage;
    private static HashMap<String, NativeModel> nativeModelStorage;
    private static HashMap<String, LinkModel> linkModelStorage;
    private static HashMap<String, NativeModel> nativeHtmlModelStorage;
    private static HashMap<String, VideoModel> videoModelStorage;
    private static HashMap<String, RewardedVideoModel> rewardedVideoStorage;

    private ModelStorage() {
        bannerModelStorage = new HashMap<>();
        fullscreenModelStorage = new HashMap<>();
        nativeModelStorage = new HashMap<>();
        nativeHtmlModelStorage = new HashMap<>();
        linkModelStorage = new HashMap<>();
        videoModelStorage = new HashMap<>();
        rewardedVideoStorage = new HashMap<>();
    }

    public static ModelStorage getInstance() {
        if (MODEL_STORAGE == null) {
            synchronized (ModelStorage.class) {
                if (MODEL_STORAGE == null) {
                    MODEL_STORAGE = new ModelStorage();
                }
            }
        }
        return MODEL_STORAGE;
    }

    /**
     * Returns null when nothing is stored for the id; the switch throws NullPointerException if
     * adUnit is null.
     */
    public AdModel getModel(Revmob.AdUnit adUnit, String placementId) {

        AdModel adModel = null;
        switch (adUnit) {
            case BANNER:
                adModel = bannerModelStorage.get(placementId);
                bannerModelStorage.remove(placementId);
                break;
            // Fullscreen is tried first and video only when no fullscreen model exists; if both
            // are stored for "p", the first call returns and removes the fullscreen one, leaving
            // the video one for the next call.
            case INTERSTITIAL:
                adModel = fullscreenModelStorage.get(placementId);
                if (adModel == null ) {
                    adModel = videoModelStorage.get(placementId);
                    videoModelStorage.remove(placementId);
                }
                fullscreenModelStorage.remove(placementId);
                break;
            // Same order for native: the plain native model wins, and the HTML one is used and
            // removed only when no plain one exists.
            case NATIVE:
                adModel = nativeModelStorage.get(placementId);
                if (adModel == null) {
                    adModel = nativeHtmlModelStorage.get(placementId);
                    nativeHtmlModelStorage.remove(placementId);
                }
                nativeModelStorage.remove(placementId);
                break;
            case REWARDED_VIDEO:
                adModel = rewardedVideoStorage.get(placementId);
                rewardedVideoStorage.remove(placementId);
                break;
            case LINK:
                adModel = linkModelStorage.get(placementId);
                linkModelStorage.remove(placementId);
                break;
        }

        return adModel;
    }

    /**
     * put replaces any model already held for that id, so only the newest load is kept.
     */
    public void storeBannerModel(String placementId, BannerModel bannerModel) {
        bannerModelStorage.put(placementId, bannerModel);
    }

    public boolean isBannerLoaded(String placementId) {
        return bannerModelStorage.containsKey(placementId);
    }

    public void storeNativeModel(String placementId, NativeModel nativeModel) {
        nativeModelStorage.put(placementId, nativeModel);
    }

    /**
     * True when either native map holds the id, matching the two maps getModel reads for NATIVE.
     */
    public boolean isNativeLoaded(String placementId) {
        return nativeModelStorage.containsKey(placementId) || nativeHtmlModelStorage.containsKey(placementId);
    }

    public void storeNativeHtmlModel(String placementId,  NativeModel nativeModel) {
        nativeHtmlModelStorage.put(placementId, nativeModel);
    }

    public boolean isNativeHtmlLoaded(String placementId) {
        return nativeHtmlModelStorage.containsKey(placementId);
    }

    public void storeLinkModel(String placementId, LinkModel linkModel) {
        linkModelStorage.put(placementId, linkModel);
    }

    public boolean isLinkLoaded(String placementId) {
        return linkModelStorage.containsKey(placementId);
    }

    public void storeFullscreenModel(String placementId, FullscreenModel fullscreenModel) {
        fullscreenModelStorage.put(placementId, fullscreenModel);
    }

    public void storeVideoModel(String placementId, VideoModel videoModel) {
        videoModelStorage.put(placementId, videoModel);
    }

    /**
     * Looks only at the fullscreen map; a video model stored for the same id is reported by
     * isVideoLoaded instead.
     */
    public boolean isFullscreenLoaded(String placementId) {
        return fullscreenModelStorage.containsKey(placementId);
    }

    public boolean isVideoLoaded(String placementId) {
        return videoModelStorage.containsKey(placementId);
    }

    public void storeRewardedVideoModel(String placementId, RewardedVideoModel rewardedVideoModel) {
        rewardedVideoStorage.put(placementId, rewardedVideoModel);
    }

    public boolean isRewardedVideoLoaded(String placementId) {
        return rewardedVideoStorage.containsKey(placementId);
    }

}
