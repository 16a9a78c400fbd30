package revmob.com.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import adserver.AdServer;
import revmob.com.android.sdk.data.utils.HttpManager;
import revmob.com.android.sdk.utils.Helper;

/** Starts the ad-server stand-in, points the SDK at it and inits the SDK from an Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdServerTestBase {

    protected static final String APP_ID = "012345678901234567890123";
    /** cacheAndWait's outcome when the listener heard onRevmobAdReceived on the main thread. */
    protected static final String RECEIVED = "received";

    protected AdServer server;
    protected Activity activity;

    @Before
    public void startAdServer() {
        server = AdServer.start();
        HttpManager.END_POINT = server.getBaseUrl() + "/api/v5";
        HttpManager.END_POINT_TRAFFIC_SHIELD = server.getBaseUrl();
        ServerSettings.updateSettings(null);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Revmob.init(activity, APP_ID);
    }

    @After
    public void stopAdServer() {
        server.stop();
    }

    /** RECEIVED, the reason given to onRevmobAdNotReceived, or a note that it came off the main thread. */
    protected String cacheAndWait(Revmob.AdUnit unit, String placementId) {
        Outcome outcome = new Outcome();
        Revmob.cache(unit, placementId, outcome);
        return outcome.await();
    }

    protected String cacheNativeAndWait(Revmob.Native type, String placementId, Integer width, Integer height) {
        Outcome outcome = new Outcome();
        Revmob.cacheNative(type, placementId, width, height, outcome);
        return outcome.await();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Forgets init, as in a fresh process (Router's static ROUTER). */
    protected static void resetSdk() throws Exception {
        java.lang.reflect.Field router = Router.class.getDeclaredField("ROUTER");
        router.setAccessible(true);
        router.set(null, null);
    }

    private class Outcome implements RevmobListener.Cache {
        private volatile String result;

        @Override
        public void onRevmobAdReceived() {
            result = Helper.isUIThread() ? RECEIVED : "received off the main thread";
        }

        @Override
        public void onRevmobAdNotReceived(String error) {
            result = error;
        }

        String await() {
            waitFor(() -> result != null);
            return result;
        }
    }
}
