/*
 * Drives StoreActivity under Robolectric the way the app reaches it: each test starts InitialView,
 * replays the intent it launches into a StoreActivity controller, and then checks layout, billing
 * results, navigation state, pause handling, dialogs and analytics logging. The shared state is
 * the AppData and AntSmasherShop preference files, read and written through small helpers. The
 * purchase helper taps the store, captures the billing intent and feeds a result back to the
 * activity.
 */
package com.lorrolix.cockroachsmasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrolix.cockroachsmasher.inapp.utils.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreActivityTest {

    /**
     * Kept so that tests can drive lifecycle steps such as pause and resume on the same activity
     * that store refers to.
     */
    private ActivityController<StoreActivity> controller;
    private StoreActivity store;

    @Before
    public void startTheApp() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // backgroundMusic is static and so outlives each test; stopping it first keeps a player
        // left by an earlier test from carrying over into this one.
        InitialView.backgroundMusic.stopBackgroundMusic();
        Robolectric.buildActivity(InitialView.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(StoreActivity.class, next).setup();
        store = controller.get();
    }

    private SharedPreferences prefs(String name) {
        return store.getSharedPreferences(name, 0);
    }

    /**
     * -1 means no State was written, because openedFrom removes the key before each step.
     */
    private int state() {
        return prefs("AppData").getInt("State", -1);
    }

    /**
     * Sets the screen the store counts as its origin and removes State, so a later -1 shows that
     * nothing was written. commit writes synchronously, so the activity sees the new value at
     * once.
     */
    private void openedFrom(int storeFrom) {
        prefs("AppData").edit().putInt("StoreFrom", storeFrom).remove("State").commit();
    }

    /**
     * Each tap must start exactly one activity for result that carries the deluxe pack sku. The
     * chosen result is then handed back to the store as the billing flow's answer.
     */
    private void answerPurchase(int resultCode, Intent data) {
        store.findViewById(R.id.storeLayout).performClick();
        Intent purchase = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals("com.lorrolix.cockroachsmasher.deluxepackv3inapp", purchase.getStringExtra("sku"));
        shadowOf(store).receiveResult(purchase, resultCode, data);
    }

    @Test
    public void storeScreenShowsItsTextsWithLeavesPlacedByScreenSize() {
        assertEquals(View.VISIBLE, store.findViewById(R.id.storeLayout).getVisibility());
        assertEquals(5, Constants.currentActivity);
        TextView offer = store.findViewById(R.id.subscribeOffer);
        assertEquals("Get the Deluxe Pack", offer.getText().toString());
        assertEquals(Color.parseColor("#5AD564"), offer.getCurrentTextColor());
        assertEquals(Color.parseColor("#F5F5F5"), ((TextView) store.findViewById(R.id.clickToBuy)).getCurrentTextColor());
        assertNotEquals(Typeface.DEFAULT, offer.getTypeface());
        assertEquals(offer.getTypeface(), ((TextView) store.findViewById(R.id.kidsLeafText)).getTypeface());
        // Margins scale with the 1280-pixel screen height: 1280 x 0.2333 = 298.67, which the int
        // cast truncates to 298.
        assertEquals((int) (1280 * 0.233333333333f), ((RelativeLayout.LayoutParams) offer.getLayoutParams()).topMargin);
        RelativeLayout.LayoutParams kids = (RelativeLayout.LayoutParams) store.findViewById(R.id.kidsLeaf).getLayoutParams();
        assertEquals(180, kids.width);
        // 180 x 0.5892 = 106.05, so the leaf is 106 pixels high; its top margin is 1280 x 0.5521 =
        // 706.67, truncated to 706.
        assertEquals((int) (180 * 0.589189189189f), kids.height);
        assertEquals((int) (1280 * 0.5520833333333f), kids.topMargin);
        assertEquals(90, kids.leftMargin);
    }

    @Test
    public void tappingTheStoreGrantsTheDeluxePackOnlyWhenPlayAnswersBought() {
        // A cancelled result and an OK result with response code 6 must both leave the pack
        // unbought and show no toast. Every call taps again because each answer ends one purchase
        // flow.
        answerPurchase(Activity.RESULT_CANCELED, null);
        answerPurchase(Activity.RESULT_OK, new Intent().putExtra(IabHelper.RESPONSE_CODE, 6));
        assertFalse(prefs("AntSmasherShop").getBoolean("DeluxePack", false));
        assertNull(ShadowToast.getLatestToast());

        // Only BILLING_RESPONSE_RESULT_OK grants the pack, and with it no ads and five lives in
        // place of the default of three read here.
        answerPurchase(Activity.RESULT_OK, new Intent().putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK));
        assertTrue(prefs("AntSmasherShop").getBoolean("DeluxePack", false));
        assertTrue(prefs("AntSmasherShop").getBoolean("NoAds", false));
        assertEquals(5, prefs("AntSmasherShop").getInt("MaxLifes", 3));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anAlreadyOwnedPackIsDeliveredWithAToast() {
        // An already-owned answer still delivers the pack, unlike code 6, and also shows the
        // delivering toast.
        answerPurchase(Activity.RESULT_OK, new Intent().putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED));
        assertTrue(prefs("AntSmasherShop").getBoolean("DeluxePack", false));
        assertEquals(store.getString(R.string.delivering_product), ShadowToast.getTextOfLatestToast());
        assertTrue(AdsUtils.noAds(store));
    }

    @Test
    public void menuAndBackWriteTheStateOfTheScreenTheStoreWasOpenedFrom() {
        // Each pair is a StoreFrom value and the State the menu button must write: 14 leads to 7,
        // 11 to 5, 16 to 12, and 0 writes nothing, so state() stays at -1.
        int[][] fromTo = {{14, 7}, {11, 5}, {16, 12}, {0, -1}};
        for (int[] c : fromTo) {
            openedFrom(c[0]);
            store.findViewById(R.id.menuButton).performClick();
            assertEquals(c[1], state());
        }
        // The menu button also records that the shop was shown from the menu.
        assertTrue(prefs("AntSmasherShop").getBoolean("shopShownInMenu", false));

        openedFrom(16);
        store.onBackPressed();
        assertEquals(12, state());
        // testVersion on the static InitialView instance changes where back leads: with it set to
        // 1, StoreFrom 16 gives State 4 instead of 12.
        InitialView.initialView.testVersion = 1;
        store.onBackPressed();
        assertEquals(4, state());
    }

    @Test
    public void pauseStopsTheMusicAndClearsTheOfferUnlessTheScreenIsChanging() {
        assertTrue(InitialView.backgroundMusic.player.isPlaying());
        assertFalse(prefs("AppData").getBoolean("GamePaused", true));
        // The flag is set before pausing so the test can see pause clear it.
        prefs("AntSmasherShop").edit().putBoolean("InitialProductAlreadyOffered", true).commit();
        controller.pause();
        assertTrue(prefs("AppData").getBoolean("GamePaused", false));
        assertNull(InitialView.backgroundMusic.player);
        assertFalse(prefs("AntSmasherShop").getBoolean("InitialProductAlreadyOffered", true));

        controller.resume();
        assertTrue(InitialView.backgroundMusic.player.isPlaying());
        assertFalse(prefs("AppData").getBoolean("GamePaused", true));
        prefs("AntSmasherShop").edit().putBoolean("InitialProductAlreadyOffered", true).commit();
        // Tapping the menu makes the next pause a screen change, so the music keeps playing and
        // the offered flag is kept.
        store.findViewById(R.id.menuButton).performClick();
        controller.pause();
        assertTrue(InitialView.backgroundMusic.player.isPlaying());
        assertTrue(prefs("AntSmasherShop").getBoolean("InitialProductAlreadyOffered", false));
    }

    @Test
    public void eachDialogOpensByItsIdAndQuitsOnDismiss() {
        // Titles by dialog id: id 1 reports the Google Play connection error, while 4 and 5 both
        // congratulate. Each dismissal must write State 7, since every dialog is opened with
        // StoreFrom 14.
        String[] titles = {"Can't connect to Google Play", "Congratulations!", "Congratulations!"};
        int[] ids = {1, 4, 5};
        for (int i = 0; i < ids.length; i++) {
            openedFrom(14);
            store.showDialog(ids[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
            dialog.dismiss();
            // The dismiss listener arrives as a message on the main looper, so the looper is idled
            // before State is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(7, state());
        }
    }

    @Test
    public void withPlayServicesTheStoreScreenViewReachesTheTracker() {
        // Before Play services is installed, the store's screen view has written nothing under the
        // GAv4 tag.
        assertTrue(ShadowLog.getLogsForTag("GAv4").isEmpty());
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing a package named com.google.android.gms makes a new StoreActivity send its
        // screen view.
        shadowOf(store.getPackageManager()).installPackage(playServices);
        Robolectric.buildActivity(StoreActivity.class).setup();
        String hit = ShadowLog.getLogsForTag("GAv4").get(0).msg;
        // The hit text must name the Store.cockRoach screen, the screenview hit type and the
        // tracking id.
        assertTrue(hit, hit.contains("&cd=Store.cockRoach") && hit.contains("&t=screenview") && hit.contains("UA-00000000-3"));
    }
}
