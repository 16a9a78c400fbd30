/*
 * Checks the reports the SDK sends back to the ad server: errors, received-ad timings and last
 * known location, each switched on by a server setting, plus an encrypted fetch. Settings arrive
 * with a response and apply only to requests after it, so the first request made after setSettings
 * still follows the old settings.
 */
package revmob.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Test;

import revmob.com.android.sdk.Revmob.AdUnit;
import revmob.com.android.sdk.data.utils.ModelStorage;
import revmob.com.android.sdk.utils.RevmobEncryption;

public class ServerNoticesTest extends AdServerTestBase {

    @Test
    public void errorsAreReportedOnlyWhileTheServerAsks() throws Exception {
        // While errors aren't requested, this no-fill sends no error report.
        assertNotEquals(RECEIVED, cacheAndWait(AdUnit.BANNER, "none-quiet"));
        server.setSettings(new JSONObject().put("shouldNotifyErrors", true));
        assertEquals(RECEIVED, cacheAndWait(AdUnit.BANNER, "banner-image-errors"));
        assertTrue(ServerSettings.shouldNotifyErrors);
        assertNotEquals(RECEIVED, cacheAndWait(AdUnit.BANNER, "none-loud"));
        waitFor(() -> !server.received("errors").isEmpty());
        // Waits a little longer so that any duplicate report would have time to arrive before the
        // count is checked.
        Thread.sleep(200);
        assertEquals(1, server.received("errors").size());
        // The reported method names the failed fetch's response code.
        assertEquals("responseNotOk:204", server.received("errors").get(0).getString("method"));
    }

    @Test
    public void receivedAdIsReportedWithItsTimes() throws Exception {
        server.setSettings(new JSONObject().put("shouldNotifyAdReceived", true));
        assertEquals(RECEIVED, cacheAndWait(AdUnit.INTERSTITIAL, "interstitial-html-times"));
        waitFor(() -> !server.received("adReceived").isEmpty());
        JSONObject report = server.received("adReceived").get(0);
        // The report's fetch id must match the one on the cached model.
        assertEquals(ModelStorage.getInstance().getModel(AdUnit.INTERSTITIAL, "interstitial-html-times").getFetchId(),
                report.getString("fetchId"));
        assertEquals("interstitial", report.getString("adUnit"));
        assertTrue(report.getJSONObject("times").getLong("TO") > 0);
        assertTrue(server.received("errors").isEmpty());
    }

    @Test
    public void lastKnownLocationIsSentWhileTheServerAsks() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5);
        location.setLongitude(-46.6);
        // The location is simulated before any request, yet the first fetch carries none because
        // the setting only arrives with that fetch's response.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        server.setSettings(new JSONObject().put("shouldExtractGeolocation", true));
        cacheAndWait(AdUnit.LINK, "link-where");
        cacheAndWait(AdUnit.LINK, "link-where");
        assertTrue(!server.received("fetch").get(0).has("location"));
        assertEquals(-23.5, server.received("fetch").get(1).getJSONObject("location").getDouble("latitude"), 0);
    }

    @Test
    public void encryptedExchangeReachesTheServer() {
        RevmobEncryption encryption = new RevmobEncryption();
        // Round-tripping text with a non-ASCII character checks that encrypt and decrypt agree on
        // the text encoding.
        assertEquals("{\"a\":\"ç\"}", encryption.decrypt(encryption.encrypt("{\"a\":\"ç\"}")));
        // ENCRYPTION is static, so it is reset in finally to keep later requests unencrypted even
        // when the assert fails.
        RevmobEncryption.ENCRYPTION = true;
        try {
            assertEquals(RECEIVED, cacheAndWait(AdUnit.BANNER, "banner-image-crypt"));
        } finally {
            RevmobEncryption.ENCRYPTION = false;
        }
        // The placement id reads back as plain text on the server, so the server decoded the
        // encrypted body.
        assertEquals("banner-image-crypt", server.received("fetch").get(0).optString("placementId"));
    }
}
