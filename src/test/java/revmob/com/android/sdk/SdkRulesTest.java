/*
 * Checks ModelStorage and ServerError with no server or init. Stored models are handed out once
 * each, with the fullscreen model before the video one for interstitials and the HTML model for
 * native. Status 204 maps to NO_CONTENT, and an unlisted code such as 500 becomes the -1 unknown
 * error.
 */
package revmob.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;

import revmob.com.android.sdk.Revmob.AdUnit;
import revmob.com.android.sdk.data.model.FullscreenModel;
import revmob.com.android.sdk.data.model.NativeModel;
import revmob.com.android.sdk.data.model.VideoModel;
import revmob.com.android.sdk.data.utils.ModelStorage;
import revmob.com.android.sdk.data.utils.ServerError;

public class SdkRulesTest {

    @Test
    public void modelsAreServedOnceFullscreenBeforeVideoAndNativeBeforeHtml() {
        ModelStorage storage = ModelStorage.getInstance();
        FullscreenModel image = new FullscreenModel("rules", new JSONObject());
        VideoModel video = new VideoModel("rules", new JSONObject());
        NativeModel html = new NativeModel("rules", new JSONObject());
        // The video is stored before the image, so the image coming first below reflects the
        // storage's preference, not the insertion order.
        storage.storeVideoModel("rules", video);
        storage.storeFullscreenModel("rules", image);
        storage.storeNativeHtmlModel("rules", html);
        assertSame(image, storage.getModel(AdUnit.INTERSTITIAL, "rules"));
        assertSame(video, storage.getModel(AdUnit.INTERSTITIAL, "rules"));
        // Each getModel takes out what it returns, so a third call finds nothing.
        assertNull(storage.getModel(AdUnit.INTERSTITIAL, "rules"));
        assertSame(html, storage.getModel(AdUnit.NATIVE, "rules"));
        assertNull(storage.getModel(AdUnit.NATIVE, "rules"));
    }

    @Test
    public void serverErrorCodes() {
        assertEquals(ServerError.NO_CONTENT, ServerError.getErrorFromCode(204));
        assertEquals("-1: Unknown server error", ServerError.getErrorFromCode(500).toString());
    }
}
