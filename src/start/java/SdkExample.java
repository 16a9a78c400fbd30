import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import adserver.AdServer;
import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.Revmob.AdUnit;
import revmob.com.android.sdk.Revmob.Native;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.data.utils.HttpManager;

/**
 * The ad SDK as a publisher uses it, against the ad-server stand-in: init from an Activity, then
 * one cache per ad unit, printing each listener callback. Run:
 * mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /** The publisher's screen: it inits the SDK when created. */
    public static class PublisherActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Revmob.init(this, "012345678901234567890123");
        }
    }

    private AdServer server;
    /** The publisher's Activity, for the calls that show ads. */
    private Activity activity;
    private volatile boolean answered;

    @Test
    public void run() throws Exception {
        server = AdServer.start();
        HttpManager.END_POINT = server.getBaseUrl() + "/api/v5";
        HttpManager.END_POINT_TRAFFIC_SHIELD = server.getBaseUrl();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        System.out.println("Ad server stand-in at " + server.getBaseUrl());
        activity = Robolectric.buildActivity(PublisherActivity.class).setup().get();

        cache("banner-image", l -> Revmob.cache(AdUnit.BANNER, "banner-image", l));
        cache("interstitial-image", l -> Revmob.cache(AdUnit.INTERSTITIAL, "interstitial-image", l));
        cache("interstitial-video", l -> Revmob.cache(AdUnit.INTERSTITIAL, "interstitial-video", l));
        cache("rewarded-video", l -> Revmob.cache(AdUnit.REWARDED_VIDEO, "rewarded-video", l));
        cache("link", l -> Revmob.cache(AdUnit.LINK, "link", l));
        cache("native-html", l -> Revmob.cacheNative(Native.NATIVE_AD_STANDARD, "native-html", 300, 250, l));
        cache("native-json", l -> Revmob.cacheNative(Native.NATIVE_AD_CUSTOM, "native-json", l));
        cache("no-such-placement", l -> Revmob.cache(AdUnit.BANNER, "no-such-placement", l));

        server.stop();
    }

    /** Makes the cache call with a listener that prints its callback, and waits for that. */
    private void cache(final String placementId, Consumer<RevmobListener.Cache> call) throws InterruptedException {
        answered = false;
        call.accept(new RevmobListener.Cache() {
            public void onRevmobAdReceived() {
                System.out.println(placementId + ": onRevmobAdReceived");
                answered = true;
            }

            public void onRevmobAdNotReceived(String error) {
                System.out.println(placementId + ": onRevmobAdNotReceived(" + error + ")");
                answered = true;
            }
        });
        for (int i = 0; i < 1000 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
