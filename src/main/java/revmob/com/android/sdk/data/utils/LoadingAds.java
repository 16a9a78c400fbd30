/*
 * Tracks which placement ids have a load in progress, with one static list per ad kind. Callers
 * add an id when a load starts, check it to avoid starting a second one, and remove it when the
 * load ends. The lists belong to the class, so this state is shared across the process without any
 * instance.
 */
package revmob.com.android.sdk.data.utils;

import java.util.ArrayList;

public class LoadingAds {

    /**
     * ArrayList keeps duplicates and remove drops only the first match, so adding "p" twice and
     * removing it once leaves isBannerLoading("p") true; the same holds for each list here.
     */
    private static ArrayList<String> loadingBanners = new ArrayList<>();
    private static ArrayList<String> loadingNative = new ArrayList<>();
    private static ArrayList<String> loadingNativeHtml = new ArrayList<>();
    private static ArrayList<String> loadingLinks = new ArrayList<>();
    private static ArrayList<String> loadingFullscreens = new ArrayList<>();
    private static ArrayList<String> loadingVideo = new ArrayList<>();
    private static ArrayList<String> loadingRewardedVideo = new ArrayList<>();

    public static boolean isBannerLoading(String placementId) {
        return loadingBanners.contains(placementId);
    }

    public static void addBannerToLoadingList(String placementId) {
        loadingBanners.add(placementId);
    }

    public static void removeBannerFromLoadingList(String placementId) {
        loadingBanners.remove(placementId);
    }

    public static boolean isNativeLoading(String placementId) {
        return loadingNative.contains(placementId);
    }

    public static void addNativeToLoadingList(String placementId) {
        loadingNative.add(placementId);
    }

    public static void removeNativeFromLoadingList(String placementId) {
        loadingNative.remove(placementId);
    }

    public static boolean isNativeHtmlLoading(String placementId) {
        return loadingNativeHtml.contains(placementId);
    }

    public static void addNativeHtmlToLoadingList(String placementId) {
        loadingNativeHtml.add(placementId);
    }

    public static void removeNativeHtmlFromLoadingList(String placementId) {
        loadingNativeHtml.remove(placementId);
    }

    public static boolean isLinkLoading(String placementId) {
        return loadingLinks.contains(placementId);
    }

    public static void addLinkToLoadingList(String placementId) {
        loadingLinks.add(placementId);
    }

    public static void removeLinkFromLoadingList(String placementId) {
        loadingLinks.remove(placementId);
    }

    /**
     * Treats an id as loading when it is in the fullscreen list or the video list, so a load of
     * either kind blocks the other for that id.
     */
    public static boolean isFullscreenLoading(String placementId) {
        return loadingFullscreens.contains(placementId) || loadingVideo.contains(placementId);
    }

    public static boolean isVideoLoading(String placementId) {
       return loadingVideo.contains(placementId);
    }

    public static void addFullscreenToLoadingList(String placementId) {
        loadingFullscreens.add(placementId);
    }

    /**
     * Clears the id from both lists that isFullscreenLoading checks, so after this call it reports
     * false for that id unless duplicates remain.
     */
    public static void removeFullscreenFromLoadingList(String placementId) {
        loadingFullscreens.remove(placementId);
        loadingVideo.remove(placementId);
    }

    public static boolean isRewardedVideoLoading(String placementId) {
        return loadingRewardedVideo.contains(placementId);
    }

    public static void addRewardedVideoToLoadingList(String placementId) {
        loadingRewardedVideo.add(placementId);
    }

    public static void removeRewardedVideoFromLoadingList(String placementId) {
        loadingRewardedVideo.remove(placementId);
    }
}
