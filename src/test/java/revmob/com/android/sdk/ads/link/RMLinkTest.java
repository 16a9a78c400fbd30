/*
 * Caches a link placement and opens it twice: the first call opens the landing page and reports
 * one click tagged "link", while the second finds no model left, so the cached link serves once.
 */
package revmob.com.android.sdk.ads.link;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import revmob.com.android.sdk.AdServerTestBase;
import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.ads.banner.ListenerLog;

public class RMLinkTest extends AdServerTestBase {

    @Test
    public void cachedLinkIsReportedAndOpenedOnce() {
        ListenerLog log = new ListenerLog();
        cacheAndWait(Revmob.AdUnit.LINK, "link-open");
        Revmob.openLink(activity, "link-open", log);
        Revmob.openLink(activity, "link-open", log);
        assertEquals(server.getBaseUrl() + "/landing/link", shadowOf(activity).getNextStartedActivity().getDataString());
        // The second open is heard as the failure "Couldn't retrieve Link Model".
        assertEquals(asList("clicked", "Couldn't retrieve Link Model"), log.heard);
        waitFor(() -> server.received("click").size() == 1);
        assertEquals("link", server.received("click").get(0).optString("adUnit"));
    }
}
