package revmob.com.android.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * The core class of the SDK.
 * <p><p>
 * Clients call its static methods to perform actions; results are reported through the listener objects given as parameters to
 * the methods. There are these families of methods:
 * <p><p>
 * <b>Init Methods</b> - init the SDK with an app Id.
 * <p>
 * <b>Cache Methods</b> - store an ad for a faster display in the future.
 * <p>
 * <b>Get Methods</b> - create the ad instance for a placement and return it to the client.
 * <p>
 * <b>Show Methods</b> - display an interstitial ad in its own activity.
 */

public class Revmob {

    /**
     * Init the SDK with an app Id.
     *
     * @param context Android's context of the app
     * @param mediaId app Id of the app
     */
    public static void init(Context context, String mediaId) {
        // A null or malformed app Id, or a null context, is only logged. Every later call fails
        // with the not-ready message until a valid init succeeds.
        Router.getInstance().init(context, mediaId);
    }

    /**
     * Get a native ad in memory cache but don't display it. Useful for providing fast loading possibility when the user goes to a new activity / screen.
     * Notifies the client through its listener, but doesn't display the ad or return its instance.
     *
     * @param nativeType        Specifies which type of native ad you are working with. See Revmob.Native.
     * @param placementId       Unique string identifying your ad.
     * @param width             Specifies the width of your ad.
     * @param height            Specifies the height of your ad.
     * @param publisherListener Listens to the result of the caching (RevmobListener.Cache).
     */

    public static void cacheNative(Native nativeType, String placementId, Integer width, Integer height, RevmobListener.Cache publisherListener) {
        Router.getInstance().cacheNative(nativeType, placementId, width, height, publisherListener);
    }

    /**
     * Behavior is just as cacheNative(Native nativeType, String placementId, Integer width, Integer height, RevmobListener.Cache publisherListener)
     * but without width and height.
     * <p><p>
     *
     * @param nativeType        Specifies which type of native ad you are working with. See Revmob.Native.
     * @param placementId       Unique string identifying your ad.
     * @param publisherListener Listens to the result of the caching (RevmobListener.Cache).
     */

    public static void cacheNative(Native nativeType, String placementId, RevmobListener.Cache publisherListener) {
        // Null width and height are passed through to the cache controller as they are.
        Router.getInstance().cacheNative(nativeType, placementId, null, null, publisherListener);
    }

    /**
     * Behavior is just as cacheNative(Native nativeType, String placementId, Integer width, Integer height, RevmobListener.Cache publisherListener)
     * but without listener.
     *
     * @param nativeType  Specifies which type of native ad you are working with. See Revmob.Native.
     * @param placementId Unique string identifying your ad.
     * @param width       Specifies the width of your ad.
     * @param height      Specifies the height of your ad.
     */

    public static void cacheNative(Native nativeType, String placementId, Integer width, Integer height) {
        Router.getInstance().cacheNative(nativeType, placementId, width, height, null);
    }

    /**
     * Behavior is just as cacheNative(Native nativeType, String placementId, RevmobListener.Cache publisherListener) but without listener.
     * <p><p>
     *
     * @param nativeType  Specifies which type of native ad you are working with. See Revmob.Native.
     * @param placementId Unique string identifying your ad.
     */
    public static void cacheNative(Native nativeType, String placementId) {
        Router.getInstance().cacheNative(nativeType, placementId, null, null, null);
    }

    /**
     * Get an ad in memory cache but don't display it. Useful for providing fast loading possibility when the user goes to a new activity / screen.
     * Notifies the client through its listener, but doesn't display the ad or return its instance.
     *
     * @param adUnit            Specifies which type of ad you are working with. See Revmob.AdUnit.
     * @param placementId       Unique string identifying your ad.
     * @param publisherListener Listens to the result of the caching (RevmobListener.Cache).
     * @return Returns nothing. Use the listener to verify if the ad was cached successfully.
     */
    public static void cache(AdUnit adUnit, String placementId, RevmobListener.Cache publisherListener) {
        // Caching runs on a new background thread. If the placement is already loaded or loading
        // for this ad unit, the request is dropped with only a log line and the listener is not
        // called.
        Router.getInstance().cache(adUnit, placementId, publisherListener);
    }

    /**
     * Behavior is just as cache(AdUnit adUnit, String placementId, RevmobListener.Cache publisherListener) but without listener.
     * <p><p>
     *
     * @param adUnit      Specifies which type of ad you are working with. See Revmob.AdUnit.
     * @param placementId Unique string identifying your ad.
     */
    public static void cache(AdUnit adUnit, String placementId) {
        Router.getInstance().cache(adUnit, placementId, null);
    }

    /**
     * <p>IMPORTANT: You cannot use Revmob.get for Interstitials. Use Revmob.show instead. For Banners this method returns the
     * Ad object that must be displayed in your view accordingly; for other ad units it returns null.
     * <p>
     *
     * @param activity          Specifies the activity where the ad will be presented
     * @param adUnit            Specifies which type of ad you are working with. See Revmob.AdUnit.
     * @param placementId       Unique string identifying your ad.
     * @param publisherListener Listens to the lifecycle of the ad (RevmobListener.Get).
     * @return ad instance of specified 'adUnit'
     */
    public static <T> T get(Activity activity, AdUnit adUnit, String placementId, RevmobListener.Get publisherListener) {
        // Only BANNER yields an object; every other unit returns null. T is chosen by the caller,
        // so asking for the wrong type fails with ClassCastException at the caller's assignment.
        // When validation fails, the result is null and onRevmobAdFailed receives the reason.
        return Router.getInstance().get(activity, adUnit, placementId, publisherListener);
    }

    /**
     * <p>IMPORTANT: You cannot use Revmob.get for Interstitials. Use Revmob.show instead.
     * <p><p>
     * Behavior is just as get(Activity activity, AdUnit adUnit, String placementId, RevmobListener.Get publisherListener) but without listener.
     * <p><p>
     *
     * @param activity    Specifies the activity where the ad will be presented
     * @param adUnit      Specifies which type of ad you are working with.
     * @param placementId Unique string identifying your ad.
     * @return ad instance of specified 'adUnit'
     */
    public static <T> T get(Activity activity, AdUnit adUnit, String placementId) {
        return Router.getInstance().get(activity, adUnit, placementId, null);
    }

    /**
     * Creates the native ad instance for the placement and returns it: a view for NATIVE_AD_STANDARD and a native ad object for NATIVE_AD_CUSTOM.
     * <p><p>
     *
     * @param activity          Specifies the activity where the ad will be presented
     * @param nativeType        Specifies which type of native ad visualization you want to use. See Revmob.Native.
     * @param placementId       Unique string identifying your ad.
     * @param publisherListener Listens to the lifecycle of the ad (RevmobListener.Get).
     * @return ad instance of specified 'nativeType'
     */
    public static <T> T getNative(Activity activity, Native nativeType, String placementId, RevmobListener.Get publisherListener) {
        // nativeType must not be null: Router switches on it without a check. NATIVE_AD_STANDARD
        // returns a view, and NATIVE_AD_CUSTOM returns the object produced by the view's init.
        return Router.getInstance().getNative(activity, nativeType, placementId, publisherListener);
    }

    /**
     * Behavior is just as getNative(Activity activity, Native nativeType, String placementId, RevmobListener.Get publisherListener) but without listener.
     * <p><p>
     *
     * @param activity    Specifies the activity where the ad will be presented
     * @param nativeType  Specifies which type of native you are working with. See Revmob.Native.
     * @param placementId Unique string identifying your ad.
     * @return ad instance of specified 'nativeType'
     */
    public static <T> T getNative(Activity activity, Native nativeType, String placementId) {
        return Router.getInstance().getNative(activity, nativeType, placementId, null);
    }

    /**
     * Display an ad in its own activity, notifying the client through the listener.
     * <p><p>
     *
     * @param activity          Specifies the activity from which the ad will be presented
     * @param adUnit            Specifies which type of ad you are working with. See Revmob.AdUnit.
     * @param placementId       Unique string identifying your ad.
     * @param publisherListener Listens to the lifecycle of the ad (RevmobListener.Show).
     * @return Returns nothing.
     */
    public static void show(Activity activity, AdUnit adUnit, String placementId, RevmobListener.Show publisherListener) {
        // The ad opens in the Interstitial activity through startActivityForResult with request
        // code 0. The listener is handed over through ListenerStorage, keyed by placementId.
        Router.getInstance().show(activity, adUnit, placementId, publisherListener);
    }

    /**
     * Behavior is just as show(Activity activity, AdUnit adUnit, String placementId, RevmobListener.Show publisherListener) but without listener.
     * <p><p>
     *
     * @param activity    Specifies the activity from which the ad will be presented
     * @param adUnit      Specifies which type of ad you are working with. See Revmob.AdUnit.
     * @param placementId Unique string identifying your ad.
     * @return Returns nothing.
     */
    public static void show(Activity activity, AdUnit adUnit, String placementId) {
        Router.getInstance().show(activity, adUnit, placementId, null);
    }

    /**
     * Open a link ad.
     * <p><p>
     *
     * @param activity          Specifies the activity where the ad will be opened
     * @param placementId       Unique string identifying your ad.
     * @param publisherListener Listens to the result of opening the link (RevmobListener.Open).
     * @return Returns nothing.
     */
    public static void openLink(Activity activity, String placementId, RevmobListener.Open publisherListener) {
        // Unlike get and show, Router runs no init or null checks here; the arguments go straight
        // to RMLinkController.
        Router.getInstance().openLink(activity, placementId, publisherListener);
    }

    /**
     * Behavior is just as openLink(Activity activity, String placementId, RevmobListener.Open publisherListener) but without listener.
     * <p>
     *
     * @param activity    Specifies the activity where the ad will be opened
     * @param placementId Unique string identifying your ad.
     * @return Returns nothing.
     */
    public static void openLink(Activity activity, String placementId) {
        Router.getInstance().openLink(activity, placementId, null);
    }

    /**
     * Check if a banner is cached for 'placementId'.
     */
    public static boolean isBannerLoaded(String placementId) {
        // This checks the cached state only. A banner that is still loading reports false.
        return Router.getInstance().isBannerLoaded(placementId);
    }

    /**
     * This consults only the native store. The separate native-HTML state, which Router also
     * checks before caching, is not included.
     */
    public static boolean isNativeLoaded(String placementId) {
        return Router.getInstance().isNativeLoaded(placementId);
    }

    /**
     * This reports the fullscreen store only; isInterstitialLoaded also accepts a cached video.
     */
    public static boolean isFullscreenLoaded(String placementId) {
        return Router.getInstance().isFullscreenLoaded(placementId);
    }

    /**
     * This is true if either a fullscreen or a video ad is cached. However, cache(INTERSTITIAL)
     * checks only the fullscreen state before it skips a request.
     */
    public static boolean isInterstitialLoaded(String placementId) {
        return Router.getInstance().isFullscreenLoaded(placementId) || Router.getInstance().isVideoLoaded(placementId);
    }

    public static boolean isRewardedVideoLoaded(String placementId) {
        return Router.getInstance().isRewardedVideoLoaded(placementId);
    }


    /**
     * Values are passed to Interstitial as a Serializable Intent extra. toCamelCase gives the
     * string form, for example REWARDED_VIDEO gives "rewardedVideo".
     */
    public enum AdUnit {
        INTERSTITIAL("interstitial"),
        BANNER("banner"),
        REWARDED_VIDEO("rewardedVideo"),
        LINK("link"),
        NATIVE("native");

        private final String adUnitCamelCase;

        AdUnit(String adUnitCamelCase) {
            this.adUnitCamelCase = adUnitCamelCase;
        }

        public String toCamelCase() {
            return adUnitCamelCase;
        }
    }

    /**
     * toCamelCase returns the format tag here, "html" or "json", not a camel-cased name.
     */
    public enum Native {
        NATIVE_AD_STANDARD("html"),
        NATIVE_AD_CUSTOM("json");

        private final String adUnitCamelCase;

        Native(String adUnitCamelCase) {
            this.adUnitCamelCase = adUnitCamelCase;
        }

        public String toCamelCase() {
            return adUnitCamelCase;
        }
    }


}
