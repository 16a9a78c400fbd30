/*
 * Drives the full-screen Interstitial activity through Revmob.show for image, HTML, video and
 * rewarded-video ads, then checks the views it builds, the pages it opens, the notices the server
 * receives and the listener callbacks in order. Each test goes through show, which can cache the
 * placement first, calls Revmob.show and builds the activity from the Intent that call started.
 * The controller field lets rotate and pause act on that activity. Every callback lands in the
 * shared calls list, so one assertion checks the whole sequence across every ad a test shows, and
 * the dialog helpers act on whichever dialog Robolectric saw last.
 */
package revmob.com.android.sdk.ads.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import revmob.com.android.sdk.AdServerTestBase;
import revmob.com.android.sdk.Interstitial;
import revmob.com.android.sdk.Revmob.AdUnit;
import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.data.model.FullscreenModel;
import revmob.com.android.sdk.data.model.RewardedVideoModel;
import revmob.com.android.sdk.data.utils.ModelStorage;

/** Interstitials and rewarded videos shown through Revmob.show against the ad-server stand-in. */
public class InterstitialShowTest extends AdServerTestBase {

    /**
     * Shared by every recorder in a test, so a test that shows several ads checks one combined
     * order of callbacks.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Replaced on each show, so rotate and pause reach only the most recently shown ad.
     */
    private ActivityController<Interstitial> controller;

    /**
     * Turns each callback into a string; a failure carries its error text, for example "failed No
     * Fullscreen creative found".
     */
    private class Recorder implements RevmobListener.Show {
        public void onRevmobAdDisplayed() { calls.add("displayed"); }
        public void onRevmobAdFailed(String error) { calls.add("failed " + error); }
        public void onRevmobAdDismissed() { calls.add("dismissed"); }
        public void onRevmobAdClicked() { calls.add("clicked"); }
    }

    /**
     * Only this listener type gets "completed": the plain Recorder on "rewarded-video-plain"
     * records "displayed" and "dismissed" but no completion.
     */
    private class RewardedRecorder extends Recorder implements RevmobListener.ShowRewardedVideo {
        public void onRevmobRewardedVideoCompleted() { calls.add("completed"); }
    }

    /** Caches when asked, shows as a publisher would, and builds the Interstitial the Intent starts. */
    private Interstitial show(AdUnit unit, String placementId, boolean cache, RevmobListener.Show listener) {
        // Failing here stops a test at the cache step rather than at show; uncached calls rely on
        // a model stored straight in ModelStorage, or on there being none.
        if (cache) assertEquals(RECEIVED, cacheAndWait(unit, placementId));
        Revmob.show(activity, unit, placementId, listener);
        // getNextStartedActivity takes the Intent that Revmob.show started, and setup runs the
        // activity's lifecycle up to resumed so its views exist on return; because the Intent is
        // taken here, opened later sees only the pages that clicks start.
        controller = Robolectric.buildActivity(Interstitial.class, shadowOf(activity).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static ViewGroup content(Interstitial ad) {
        return ad.findViewById(android.R.id.content);
    }

    /**
     * Each call takes one started Intent, so a test calls it once per page-opening click, in click
     * order.
     */
    private String opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    /**
     * Assumes an ImageView holding a BitmapDrawable; any other view or drawable makes the cast
     * throw.
     */
    private static Bitmap bitmap(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static String dialogText() {
        return ShadowView.innerText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses the latest dialog's button of that text. */
    private static void press(String text) {
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Walks the tree depth first and clicks every Button whose text matches, not just the first;
     * contentEquals is used because getText returns a CharSequence.
     */
    private static void press(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) press(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** Back on the latest dialog; the cancel listener runs from the main looper. */
    private static void back() {
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rotate() {
        // The qualifier must change before configurationChange, which hands the new landscape
        // configuration to the shown activity; the tests keep using the view references they held
        // before.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
    }

    @Test
    public void imageInterstitialShowsRotatesClicksAndCloses() {
        Interstitial ad = show(AdUnit.INTERSTITIAL, "interstitial-image-show", true, new Recorder());
        ViewGroup view = (ViewGroup) content(ad).getChildAt(0);
        assertEquals(2, view.getChildCount()); // the image and the close button
        // The portrait image is taller than wide; after rotate the same ImageView holds a wider
        // bitmap, so the ad swaps its image by orientation.
        assertTrue(bitmap(view.getChildAt(0)).getHeight() > bitmap(view.getChildAt(0)).getWidth());
        rotate();
        assertTrue(bitmap(view.getChildAt(0)).getWidth() > bitmap(view.getChildAt(0)).getHeight());
        view.getChildAt(0).performClick();
        assertEquals(server.getBaseUrl() + "/landing/interstitial-image", opened());
        view.getChildAt(1).performClick();
        assertTrue(ad.isFinishing());
        // Back on an already finishing ad still reports, which is why the expected list ends with
        // two "dismissed".
        ad.onBackPressed();
        // Click and impression notices reach the server asynchronously, so the test waits for one
        // of each.
        waitFor(() -> server.received("click").size() == 1 && server.received("impression").size() == 1);
        assertEquals(Arrays.asList("displayed", "clicked", "dismissed", "dismissed"), calls);
    }

    @Test
    public void routerPicksTheVideoOverAFullscreenAdOfTheSamePlacement() {
        assertEquals(RECEIVED, cacheAndWait(AdUnit.INTERSTITIAL, "interstitial-video-both"));
        // A fullscreen model is stored under the placement after its video was cached; the
        // player's URL shows the video is still chosen.
        ModelStorage.getInstance().storeFullscreenModel("interstitial-video-both", new FullscreenModel("interstitial-video-both", new JSONObject()));
        RMVideoView view = (RMVideoView) content(show(AdUnit.INTERSTITIAL, "interstitial-video-both", false, new Recorder())).getChildAt(0);
        assertEquals(server.getBaseUrl() + "/videos/interstitial.mp4", shadowOf(view.videoView).getVideoURIString());
    }

    @Test
    public void htmlInterstitialLoadsOnceShownAndFollowsItsLinks() {
        Interstitial ad = show(AdUnit.INTERSTITIAL, "interstitial-html-show", true, new Recorder());
        WebView web = (WebView) ((ViewGroup) content(ad).getChildAt(0)).getChildAt(0);
        // The HTML is loaded only once the ad is shown, so the test waits for it.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Play now"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The "#click" fragment opens the ad's landing page, a plain URL is opened as given, and
        // both count as clicks, hence two click notices; "#close" finishes the activity.
        client.shouldOverrideUrlLoading(web, "about:blank#click");
        assertEquals(server.getBaseUrl() + "/landing/interstitial-html", opened());
        client.shouldOverrideUrlLoading(web, server.getBaseUrl() + "/direct");
        assertEquals(server.getBaseUrl() + "/direct", opened());
        client.shouldOverrideUrlLoading(web, "about:blank#close");
        assertTrue(ad.isFinishing());
        waitFor(() -> server.received("click").size() == 2);
        assertEquals(Arrays.asList("displayed", "clicked", "clicked", "dismissed"), calls);
    }

    @Test
    public void videoInterstitialPlaysMutesEndsReplaysClicksAndCloses() {
        Interstitial ad = show(AdUnit.INTERSTITIAL, "interstitial-video-show", true, new Recorder());
        RMVideoView view = (RMVideoView) content(ad).getChildAt(0);
        ShadowVideoView video = shadowOf(view.videoView);
        assertEquals(server.getBaseUrl() + "/videos/interstitial.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A MediaPlayer handed to onPrepared gives the view a player to mute: the sound button
        // sets volume 0 and shows the sound-off bitmap.
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        view.soundButton.performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertSame(view.soundOffBitmap, bitmap(view.soundButton));
        ad.onBackPressed(); // ignored while the close button is hidden
        assertFalse(ad.isFinishing());
        // With a duration of 8000 ms and position 2000 ms, one second of main-looper time brings
        // the progress bar to 2000 / 8000 = 0.25 scale, and the close button is visible by then.
        video.setDuration(8000);
        view.videoView.seekTo(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.25f, view.progressView.getScaleX(), 0.01f);
        assertEquals(View.VISIBLE, view.closeButton.getVisibility());
        // Pausing the activity pauses the video.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // On completion the replay button and the portrait companion image appear; rotate swaps in
        // the landscape one.
        video.getOnCompletionListener().onCompletion(player);
        assertEquals(View.VISIBLE, view.replayButton.getVisibility());
        assertSame(view.portraitBitmap, bitmap(view.companionView));
        rotate();
        assertSame(view.landscapeBitmap, bitmap(view.companionView));
        // The companion image, download button and video each open the same landing page, giving
        // three click notices.
        for (View clickable : new View[]{view.companionView, view.downloadButton, view.videoView}) {
            clickable.performClick();
            assertEquals(server.getBaseUrl() + "/landing/interstitial-video", opened());
        }
        // Replay hides the companion image and restarts the video.
        view.replayButton.performClick();
        assertEquals(View.GONE, view.companionView.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        view.closeButton.performClick();
        assertTrue(ad.isFinishing());
        waitFor(() -> server.received("click").size() == 3 && server.received("impression").size() == 1);
        assertEquals(Arrays.asList("displayed", "clicked", "clicked", "clicked", "dismissed"), calls);
    }

    @Test
    public void rewardedVideoAsksFirstPlaysAndRewardsAfterThePostRoll() {
        Interstitial ad = show(AdUnit.REWARDED_VIDEO, "rewarded-video-show", true, new RewardedRecorder());
        RMVideoView view = (RMVideoView) content(ad).getChildAt(0);
        // The video stays invisible until the pre-roll dialog is accepted.
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertTrue(dialogText().contains("Watch the whole video to earn your reward"));
        press("WATCH");
        assertEquals(View.VISIBLE, view.getVisibility());
        ShadowVideoView video = shadowOf(view.videoView);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // No onPrepared ran in this test, so there is no player to pass.
        video.getOnCompletionListener().onCompletion(null);
        // Closing after completion pauses the video and brings the post-roll dialog; accepting it
        // finishes the ad and records no "dismissed".
        view.closeButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertTrue(dialogText().contains("You earned your reward!"));
        press("OK");
        assertTrue(ad.isFinishing());
        waitFor(() -> server.received("impression").size() == 1);
        // The impression notice carries the ad unit as "rewardedVideo".
        assertEquals("rewardedVideo", server.received("impression").get(0).optString("adUnit"));
        assertEquals(Arrays.asList("displayed", "completed"), calls);
    }

    /** Plays the rewarded video to its end and closes it, which brings the post-roll dialog. */
    private void watchAndClose(Interstitial ad) {
        RMVideoView view = (RMVideoView) content(ad).getChildAt(0);
        // WATCH must come first, since the video is hidden until the pre-roll dialog is accepted.
        press("WATCH");
        shadowOf(view.videoView).getOnCompletionListener().onCompletion(null);
        view.closeButton.performClick();
    }

    @Test
    public void onlyThePostRollRewardsAndOnlyARewardedListener() throws Exception {
        // Declining or backing out of the pre-roll records only "dismissed", never "displayed";
        // backing out of the post-roll still records "completed", while the plain Recorder's OK
        // records "dismissed".
        show(AdUnit.REWARDED_VIDEO, "rewarded-video-no", true, new RewardedRecorder());
        press("No, thanks");
        show(AdUnit.REWARDED_VIDEO, "rewarded-video-back", true, new RewardedRecorder());
        back();
        watchAndClose(show(AdUnit.REWARDED_VIDEO, "rewarded-video-post", true, new RewardedRecorder()));
        back();
        watchAndClose(show(AdUnit.REWARDED_VIDEO, "rewarded-video-plain", true, new Recorder()));
        press("OK");
        // The inventory entry is read with {base} set to the server's URL, given a fetchId and
        // stripped of postRollMessage, so closing the watched video finishes the ad with no dialog
        // and still records "completed".
        JSONObject noPostRoll = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/inventory.json")))
                .replace("{base}", server.getBaseUrl())).getJSONObject("rewarded-video").put("fetchId", "f");
        noPostRoll.remove("postRollMessage");
        ModelStorage.getInstance().storeRewardedVideoModel("rewarded-video-once", new RewardedVideoModel("rewarded-video-once", noPostRoll));
        Interstitial once = show(AdUnit.REWARDED_VIDEO, "rewarded-video-once", false, new RewardedRecorder());
        watchAndClose(once);
        assertTrue(once.isFinishing());
        assertEquals(Arrays.asList("dismissed", "dismissed", "displayed", "completed", "displayed", "dismissed", "displayed", "completed"), calls);
    }

    @Test
    public void showWithoutAValidAdFails() throws Exception {
        Interstitial empty = show(AdUnit.INTERSTITIAL, "interstitial-image-none", false, new Recorder());
        // An interstitial with nothing to show leaves the content view empty, while the rewarded
        // failures below finish the activity.
        assertEquals(0, content(empty).getChildCount());
        // A model with no images and one with only a portrait image both leave the content empty.
        for (JSONObject images : Arrays.asList(new JSONObject(), new JSONObject().put("portraitImage", "p.png"))) {
            ModelStorage.getInstance().storeFullscreenModel("interstitial-image-half", new FullscreenModel("interstitial-image-half", images));
            assertEquals(0, content(show(AdUnit.INTERSTITIAL, "interstitial-image-half", false, new Recorder())).getChildCount());
        }
        assertTrue(show(AdUnit.REWARDED_VIDEO, "rewarded-video-none", false, new Recorder()).isFinishing());
        ModelStorage.getInstance().storeRewardedVideoModel("rewarded-video-bad", new RewardedVideoModel("rewarded-video-bad", new JSONObject()));
        assertTrue(show(AdUnit.REWARDED_VIDEO, "rewarded-video-bad", false, new Recorder()).isFinishing());
        // One failure message per cause, in show order: no cached fullscreen ad, a missing image,
        // no cached video model, and a video model with no creative.
        assertEquals(Arrays.asList("failed No Fullscreen creative found", "failed Couldn't find Fullscreen image",
                "failed Couldn't retrieve Video Model", "failed No Video creative found"), calls);
    }
}
