/*
 * Shows banners through the SDK against the local ad server and checks what the publisher's
 * listener hears, what the server records and which browser intents start. show caches, gets and
 * lays out a banner, then waits for the displayed callback. assertOpened takes the next started
 * activity and checks that it is a VIEW action with the given URL.
 */
package revmob.com.android.sdk.ads.banner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import revmob.com.android.sdk.AdServerTestBase;
import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.model.BannerModel;
import revmob.com.android.sdk.data.utils.ModelStorage;

public class RMBannerTest extends AdServerTestBase {

    /**
     * Collects every callback in order over a whole test, so assertions compare the full sequence.
     */
    private final ListenerLog log = new ListenerLog();

    /** Caches the banner, gets it and lays it out as the publisher's content. */
    private RMBannerView show(String id) {
        cacheAndWait(Revmob.AdUnit.BANNER, id);
        RMBannerView banner = Revmob.get(activity, Revmob.AdUnit.BANNER, id, log);
        activity.setContentView(banner);
        waitFor(() -> log.heard.contains("displayed"));
        return banner;
    }

    private void assertOpened(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void imageBannerShowsOnceAndAClickOpensAndReloadsIt() {
        RMBannerView banner = show("banner-image-click");
        View image = banner.getChildAt(0);
        // On the default phone screen the image is 320x50 pixels.
        assertEquals(asList(320, 50), asList(image.getWidth(), image.getHeight()));
        // Another layout pass is requested, yet exactly one impression is expected before the
        // click.
        banner.requestLayout();
        waitFor(() -> server.received("impression").size() == 1);
        // The click records one click, opens the landing page and reloads the banner, whose new
        // image brings a second impression and a second displayed callback.
        image.performClick();
        waitFor(() -> server.received("impression").size() == 2);
        assertEquals(1, server.received("click").size());
        assertOpened(server.getBaseUrl() + "/landing/banner-image");
        assertEquals(asList("displayed", "clicked", "displayed"), log.heard);
        // The reload replaced the image view with a new one.
        assertTrue(banner.getChildAt(0) != image);
        // After release and a looper pass, show adds no view.
        banner.release();
        shadowOf(Looper.getMainLooper()).idle();
        banner.show();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tabletBannerKeeps728x90() {
        View image = show("banner-image-tablet").getChildAt(0);
        // The 728x90 shape is scaled to the 800-pixel width: 90 x 800 / 728 = 98.9, which gives
        // 98.
        assertEquals(asList(800, 98), asList(image.getWidth(), image.getHeight()));
        waitFor(() -> server.received("impression").size() == 1);
    }

    @Test
    public void htmlBannerLoadsWithMraidAndHandlesItsLinks() {
        WebView web = (WebView) show("banner-html-links").getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("mraid.js\"></script>") && html.contains("Smash more bugs"));
        // A load error reaches the listener as a failure but leaves the banner in place. A link
        // the page follows then opens in a browser, counts as a click and reloads, which gives the
        // second displayed.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://offline");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://dsp.example/ad");
        assertOpened("http://dsp.example/ad");
        waitFor(() -> log.heard.size() == 4);
        assertEquals(asList("displayed", "Error while opening Banner Ad on Webview", "clicked", "displayed"), log.heard);
        assertEquals(1, server.received("click").size());
        // This HTML banner records no impression on the server.
        assertTrue(server.received("impression").isEmpty());
    }

    @Test
    public void getFailsWithTheReason() throws Exception {
        // A model with no creative, and one whose image the server doesn't serve, both fail at
        // get, as does a placement that was never cached.
        ModelStorage.getInstance().storeBannerModel("none", new BannerModel("none", new JSONObject()));
        ModelStorage.getInstance().storeBannerModel("lost", new BannerModel("lost",
                new JSONObject().put("image", server.getBaseUrl() + "/images/lost.png")));
        for (String id : asList("none", "lost", "uncached")) Revmob.get(activity, Revmob.AdUnit.BANNER, id, log);
        // Null arguments are checked in turn, activity, then ad unit, then placement, each message
        // ending with the call's name.
        Revmob.get(null, Revmob.AdUnit.BANNER, "a", log);
        Revmob.get(activity, null, "a", log);
        Revmob.get(activity, Revmob.AdUnit.BANNER, null, log);
        // A missing init is reported only once all the arguments are present.
        resetSdk();
        Revmob.get(activity, Revmob.AdUnit.BANNER, "a", log);
        String call = " in 'Revmob.Get(Activity, Revmob.AdUnit, String, RevmobListener.Get)";
        assertEquals(asList("No Banner creative found", "Couldn't find Banner image", "Couldn't retrieve Banner Model",
                "Activity must not be null" + call, "Revmob.AdUnit must not be null" + call, "PlacementId must not be null" + call,
                "You must call 'Revmob.init(String appId)' before other Revmob methods"), log.heard);
    }
}
