/*
 * Drives the SDK under Robolectric in one test. It starts AdServer, points HttpManager's endpoints
 * at it and creates an Activity that inits the SDK. It then caches eight placements one at a time,
 * and afterwards gets, shows and opens them. Replies arrive from background threads, so the test
 * keeps idling the main looper with short sleeps in between. The answered flag, set by Printer
 * callbacks and read by cache, is the one piece of state the listeners share with the test.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import adserver.AdServer;
import revmob.com.android.sdk.Interstitial;
import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.Revmob.AdUnit;
import revmob.com.android.sdk.Revmob.Native;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.ads.banner.RMBannerView;
import revmob.com.android.sdk.ads.nativeAd.RMNativeAdObject;
import revmob.com.android.sdk.ads.nativeAd.RMNativeViewHtml;
import revmob.com.android.sdk.data.utils.HttpManager;

/**
 * The ad SDK as a publisher uses it, against the ad-server stand-in: init from an Activity, one
 * cache per ad unit, then the get, show and open calls, printing each listener callback. Run:
 * mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /** The publisher's screen: it inits the SDK when created. */
    public static class PublisherActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs during setup(), so the SDK is initialised before any cache call. The id is 24
            // characters long.
            Revmob.init(this, "012345678901234567890123");
        }
    }

    private AdServer server;
    /** The publisher's Activity, for the calls that show ads. */
    private Activity activity;
    /**
     * Written by listener callbacks and read by the cache loop. volatile lets the loop see a write
     * made on another thread.
     */
    private volatile boolean answered;

    @Test
    public void run() throws Exception {
        server = AdServer.start();
        // Set before the Activity is built, so the SDK's first requests already go to the local
        // server.
        HttpManager.END_POINT = server.getBaseUrl() + "/api/v5";
        HttpManager.END_POINT_TRAFFIC_SHIELD = server.getBaseUrl();
        // Every media source reports a 3000 ms duration and no preparation delay, so video ads get
        // a known length and prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        System.out.println("Ad server stand-in at " + server.getBaseUrl());
        activity = Robolectric.buildActivity(PublisherActivity.class).setup().get();

        // Placements are cached one after another, and each call waits for its own callback or
        // about ten seconds.
        cache("banner-image", l -> Revmob.cache(AdUnit.BANNER, "banner-image", l));
        cache("interstitial-image", l -> Revmob.cache(AdUnit.INTERSTITIAL, "interstitial-image", l));
        cache("interstitial-video", l -> Revmob.cache(AdUnit.INTERSTITIAL, "interstitial-video", l));
        cache("rewarded-video", l -> Revmob.cache(AdUnit.REWARDED_VIDEO, "rewarded-video", l));
        cache("link", l -> Revmob.cache(AdUnit.LINK, "link", l));
        cache("native-html", l -> Revmob.cacheNative(Native.NATIVE_AD_STANDARD, "native-html", 300, 250, l));
        cache("native-json", l -> Revmob.cacheNative(Native.NATIVE_AD_CUSTOM, "native-json", l));
        // cache ends its wait on onRevmobAdNotReceived as well as on onRevmobAdReceived, so a
        // placement the server refuses doesn't stall the run.
        cache("no-such-placement", l -> Revmob.cache(AdUnit.BANNER, "no-such-placement", l));

        // get returns a view that becomes the whole content. idle lets the work it posted to the
        // main looper run.
        activity.setContentView((RMBannerView) Revmob.get(activity, AdUnit.BANNER, "banner-image", new Printer("banner-image")));
        idle();
        activity.setContentView((RMNativeViewHtml) Revmob.getNative(activity, Native.NATIVE_AD_STANDARD, "native-html", new Printer("native-html")));
        idle();
        // The custom native comes back as an object the publisher lays out itself, and its
        // impression and click are reported by hand below.
        RMNativeAdObject nativeAd = Revmob.getNative(activity, Native.NATIVE_AD_CUSTOM, "native-json", new Printer("native-json"));
        System.out.println("native-json: " + nativeAd.getTitle() + " | " + nativeAd.getText() + " | " + nativeAd.getCallToAction());
        nativeAd.reportImpression();
        nativeAd.reportClick();
        Revmob.openLink(activity, "link", new Printer("link"));
        show(AdUnit.INTERSTITIAL, "interstitial-image");
        show(AdUnit.INTERSTITIAL, "interstitial-video");
        show(AdUnit.REWARDED_VIDEO, "rewarded-video");
        idle();

        server.stop();
    }

    /** Shows a cached ad, opens the Interstitial it starts, then presses Back. */
    private void show(AdUnit unit, String placementId) throws InterruptedException {
        Revmob.show(activity, unit, placementId, new Printer(placementId));
        // Robolectric records started activities without launching them, so the intent that show
        // started is used to build the Interstitial here.
        Interstitial ad = Robolectric.buildActivity(Interstitial.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        // getLatestDialog can return a dialog left from an earlier show, hence the isShowing test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back goes to the rewarded video's pre-roll dialog while it shows, else to the ad.
        if (dialog != null && dialog.isShowing()) dialog.onBackPressed(); else ad.onBackPressed();
        idle();
        System.out.println(placementId + ": finishing " + ad.isFinishing());
    }

    private void idle() throws InterruptedException {
        // Fifty rounds of idle, each followed by a 10 ms sleep, take about half a second. This
        // gives background threads time to post their results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Makes the cache call with a listener that prints its callback, and waits for that. */
    private void cache(final String placementId, Consumer<RevmobListener.Cache> call) throws InterruptedException {
        // Reset before the call. Any Printer's cache callback sets it, including a late one from
        // an earlier placement.
        answered = false;
        call.accept(new Printer(placementId));
        // At most 1000 rounds of 10 ms, about ten seconds. On timeout the run goes on with no
        // callback printed.
        for (int i = 0; i < 1000 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A publisher's listener for every call: prints each callback with its placement. */
    private class Printer implements RevmobListener.Cache, RevmobListener.Get, RevmobListener.ShowRewardedVideo, RevmobListener.Open {
        private final String placementId;

        Printer(String placementId) {
            this.placementId = placementId;
        }

        private void print(String callback) {
            System.out.println(placementId + ": " + callback);
        }

        public void onRevmobAdReceived() {
            print("onRevmobAdReceived");
            // Only the two cache callbacks set answered, so only they end a cache wait.
            answered = true;
        }

        public void onRevmobAdNotReceived(String error) {
            print("onRevmobAdNotReceived(" + error + ")");
            answered = true;
        }

        public void onRevmobAdDisplayed() {
            print("onRevmobAdDisplayed");
        }

        public void onRevmobAdFailed(String error) {
            print("onRevmobAdFailed(" + error + ")");
        }

        public void onRevmobAdDismissed() {
            print("onRevmobAdDismissed");
        }

        public void onRevmobAdClicked() {
            print("onRevmobAdClicked");
        }

        public void onRevmobRewardedVideoCompleted() {
            print("onRevmobRewardedVideoCompleted");
        }
    }
}
