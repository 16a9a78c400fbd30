/*
 * Exercises the SDK's cache path against the local ad server from AdServerTestBase. It covers init
 * checks, caching each ad unit and native type, reporting of no-fill and unreachable endpoints,
 * and skipping placements that are already loading or loaded. Outcomes come from cacheAndWait. The
 * server's list of received fetch bodies shows how many requests really went out.
 */
package revmob.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import revmob.com.android.sdk.Revmob.AdUnit;
import revmob.com.android.sdk.Revmob.Native;
import revmob.com.android.sdk.data.utils.HttpManager;
import revmob.com.android.sdk.data.utils.LoadingAds;
import revmob.com.android.sdk.data.utils.ModelStorage;

public class RevmobCacheTest extends AdServerTestBase {

    /**
     * The failure text every call reports while the SDK has no valid init.
     */
    private static final String NOT_READY = "You must call 'Revmob.init(String appId)' before other Revmob methods";

    @Test
    public void initNeedsA24CharIdAndAContext() throws Exception {
        // Clears the setup's init so that only the invalid inits below are tried: a null id, a
        // 10-character id and a null context each leave the SDK uninitialised.
        resetSdk();
        Revmob.init(activity, null);
        Revmob.init(activity, "0123456789");
        Revmob.init(null, APP_ID);
        assertEquals(NOT_READY, cacheAndWait(AdUnit.BANNER, "banner-image-init"));
        assertEquals(NOT_READY, cacheNativeAndWait(Native.NATIVE_AD_CUSTOM, "native-json-init", null, null));
        List<String> failures = new ArrayList<>();
        RevmobListener.Show show = new RevmobListener.Show() {
            public void onRevmobAdFailed(String error) { failures.add(error); }
            public void onRevmobAdDisplayed() { }
            public void onRevmobAdDismissed() { }
            public void onRevmobAdClicked() { }
        };
        Revmob.show(activity, AdUnit.INTERSTITIAL, "interstitial-image-init", show);
        // With every argument null, the one failure reported is the placement id message from the
        // Get check, even though init is also missing.
        Revmob.show(null, null, null, show);
        assertEquals(Arrays.asList(NOT_READY, "PlacementId must not be null in 'Revmob.Get(Activity, Revmob.AdUnit, String, RevmobListener.Get)"), failures);
        // None of the failed calls reached the server.
        assertTrue(server.received("fetch").isEmpty());
        // A valid init afterwards is enough for the same placement to cache.
        Revmob.init(activity, APP_ID);
        assertEquals(RECEIVED, cacheAndWait(AdUnit.BANNER, "banner-image-init"));
    }

    @Test
    public void cachesEveryAdUnit() throws Exception {
        assertEquals(RECEIVED, cacheAndWait(AdUnit.BANNER, "banner-html-all"));
        // After a successful cache the placement counts as loaded and is no longer marked as
        // loading.
        assertTrue(Revmob.isBannerLoaded("banner-html-all") && !LoadingAds.isBannerLoading("banner-html-all"));
        assertEquals(RECEIVED, cacheAndWait(AdUnit.INTERSTITIAL, "interstitial-image-all"));
        // An image interstitial counts as both fullscreen and interstitial loaded, while a video
        // interstitial is interstitial loaded but not fullscreen.
        assertTrue(Revmob.isFullscreenLoaded("interstitial-image-all") && Revmob.isInterstitialLoaded("interstitial-image-all"));
        assertEquals(RECEIVED, cacheAndWait(AdUnit.INTERSTITIAL, "interstitial-video-all"));
        assertTrue(Revmob.isInterstitialLoaded("interstitial-video-all") && !Revmob.isFullscreenLoaded("interstitial-video-all"));
        assertFalse(LoadingAds.isFullscreenLoading("interstitial-image-all") || LoadingAds.isFullscreenLoading("interstitial-video-all"));
        assertEquals(RECEIVED, cacheAndWait(AdUnit.REWARDED_VIDEO, "rewarded-video-all"));
        assertTrue(Revmob.isRewardedVideoLoaded("rewarded-video-all") && !LoadingAds.isRewardedVideoLoading("rewarded-video-all"));
        assertEquals(RECEIVED, cacheAndWait(AdUnit.LINK, "link-all"));
        assertTrue(ModelStorage.getInstance().isLinkLoaded("link-all"));
        assertEquals(RECEIVED, cacheNativeAndWait(Native.NATIVE_AD_STANDARD, "native-html-all", 300, 250));
        assertTrue(Revmob.isNativeLoaded("native-html-all") && ModelStorage.getInstance().isNativeHtmlLoaded("native-html-all"));
        assertEquals(RECEIVED, cacheNativeAndWait(Native.NATIVE_AD_CUSTOM, "native-json-all", null, null));
        assertTrue(Revmob.isNativeLoaded("native-json-all") && !ModelStorage.getInstance().isNativeHtmlLoaded("native-json-all"));
        assertFalse(LoadingAds.isNativeLoading("native-json-all"));
        // Index 5 is the sixth fetch, the standard native one, after the banner, two
        // interstitials, rewarded video and link. It carries nativeType html and the given height,
        // while fetch 6, the custom native with null sizes, sends no width.
        JSONObject nativeFetch = server.received("fetch").get(5);
        assertEquals("html", nativeFetch.getString("nativeType"));
        assertEquals(250, nativeFetch.getInt("height"));
        assertFalse(server.received("fetch").get(6).has("width"));
    }

    @Test
    public void noAdIsReportedAndCanBeAskedAgain() {
        // A 204 answer is reported as code and text and frees the placement, so the same request
        // goes out again.
        assertEquals("204: No ads available", cacheAndWait(AdUnit.BANNER, "empty-placement"));
        assertFalse(LoadingAds.isBannerLoading("empty-placement"));
        assertEquals("204: No ads available", cacheAndWait(AdUnit.BANNER, "empty-placement"));
        // A path the server doesn't serve must not succeed. The fetch count of 2 shows that only
        // the requests to the real endpoint were recorded.
        HttpManager.END_POINT = server.getBaseUrl() + "/gone";
        assertNotEquals(RECEIVED, cacheAndWait(AdUnit.BANNER, "banner-image-gone"));
        assertEquals(2, server.received("fetch").size());
    }

    @Test
    public void loadingOrLoadedPlacementIsSkippedExceptLinks() {
        // The second call, made while the first is still loading, and the third, made once it is
        // loaded, send nothing. Links are fetched on every call.
        Revmob.cache(AdUnit.REWARDED_VIDEO, "rewarded-video-twice");
        Revmob.cache(AdUnit.REWARDED_VIDEO, "rewarded-video-twice");
        waitFor(() -> Revmob.isRewardedVideoLoaded("rewarded-video-twice"));
        Revmob.cache(AdUnit.REWARDED_VIDEO, "rewarded-video-twice");
        assertEquals(RECEIVED, cacheAndWait(AdUnit.LINK, "link-twice"));
        assertEquals(RECEIVED, cacheAndWait(AdUnit.LINK, "link-twice"));
        Revmob.cache(AdUnit.NATIVE, "native-json-unit"); // has no native type, so it must not hold the placement
        assertEquals(RECEIVED, cacheNativeAndWait(Native.NATIVE_AD_CUSTOM, "native-json-unit", null, null));
        // Four fetches: one rewarded video, two links and one custom native, so the plain NATIVE
        // call sent none.
        assertEquals(4, server.received("fetch").size());
    }
}
