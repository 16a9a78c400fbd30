/*
 * Checks native ads through Revmob.getNative: an HTML one shown in a WebView that handles click,
 * external and close links and load errors, a custom one whose content the app reads and reports
 * itself, and the failures when the wanted model is missing or of the wrong kind. A single
 * ListenerLog collects every callback in a test, and opened takes started Intents in click order.
 */
package revmob.com.android.sdk.ads.nativeAd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;

import revmob.com.android.sdk.AdServerTestBase;
import revmob.com.android.sdk.Revmob.Native;
import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.ads.banner.ListenerLog;

public class RMNativeTest extends AdServerTestBase {

    private final ListenerLog log = new ListenerLog();

    private String opened() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void htmlNativeIsShownAndHandlesItsLinks() throws Exception {
        // The width and height passed when caching reach the fetch request; the custom ads below
        // pass none.
        cacheNativeAndWait(Native.NATIVE_AD_STANDARD, "native-html-links", 300, 250);
        assertEquals(300, server.received("fetch").get(0).getInt("width"));
        RMNativeViewHtml view = Revmob.getNative(activity, Native.NATIVE_AD_STANDARD, "native-html-links", log);
        activity.setContentView(view);
        // The impression is reported once the view is attached, asynchronously, so the test waits
        // for it.
        waitFor(() -> server.received("impression").size() == 1);
        WebView web = (WebView) view.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Try the new game"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // "#click" opens the ad's landing page and any other URL opens as given; both count,
        // giving two click notices.
        client.shouldOverrideUrlLoading(web, "about:blank#click");
        assertEquals(server.getBaseUrl() + "/landing/native-html", opened());
        client.shouldOverrideUrlLoading(web, "http://dsp.example/native");
        assertEquals("http://dsp.example/native", opened());
        // A WebView load error is passed to the listener as a failure message.
        client.onReceivedError(web, -2, "offline", "http://offline");
        // "#close" removes the WebView from the view and reports "dismissed".
        client.shouldOverrideUrlLoading(web, "about:blank#close");
        assertEquals(0, view.getChildCount());
        assertEquals(asList("displayed", "clicked", "clicked", "Error while opening Native Ad on Webview", "dismissed"), log.heard);
        waitFor(() -> server.received("click").size() == 2);
    }

    @Test
    public void customNativeGivesItsContentAndReportsThroughIt() {
        cacheNativeAndWait(Native.NATIVE_AD_CUSTOM, "native-json-object", null, null);
        RMNativeAdObject ad = Revmob.getNative(activity, Native.NATIVE_AD_CUSTOM, "native-json-object", log);
        assertEquals(asList("Bug Blaster", "Smash bugs in 50 levels", "Install"), asList(ad.getTitle(), ad.getText(), ad.getCallToAction()));
        assertNotNull(ad.getIcon());
        assertNotNull(ad.getImage());
        // Reporting the impression twice gives one "displayed" in the log.
        ad.reportImpression();
        ad.reportImpression();
        ad.reportClick();
        assertEquals(server.getBaseUrl() + "/landing/native-json", opened());
        assertEquals(asList("displayed", "clicked"), log.heard);
        waitFor(() -> server.received("click").size() == 1 && server.received("impression").size() == 1);
    }

    @Test
    public void getNativeFailsWithoutTheAdItNeeds() {
        cacheNativeAndWait(Native.NATIVE_AD_CUSTOM, "native-json-mixed", null, null);
        // An unknown placement returns null; asking the standard type for a placement cached as
        // custom returns an empty view with "No Native creative found".
        assertNull(Revmob.getNative(activity, Native.NATIVE_AD_CUSTOM, "nothing", log));
        RMNativeViewHtml view = Revmob.getNative(activity, Native.NATIVE_AD_STANDARD, "native-json-mixed", log);
        assertEquals(0, view.getChildCount());
        assertEquals(asList("Couldn't retrieve Native Model", "No Native creative found"), log.heard);
    }
}
