/*
 * Hosts an interstitial ad in a full-screen, untitled, translucent activity that Router.show
 * starts with placementId and adUnit extras. onCreate reads those extras and gets back the Show
 * listener that Router.show stored under the same placement id. It then builds an
 * RMInterstitialRouter, which supplies the content view. Back presses, pauses and configuration
 * changes are handed to that router.
 */
package revmob.com.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import revmob.com.android.sdk.ads.fullscreen.RMInterstitialRouter;
import revmob.com.android.sdk.data.utils.ListenerStorage;

/**
 * A Activity meant to be used only internally by SDK for displaying an interstitial.
 */


public class Interstitial extends Activity {

    /**
     * Created in onCreate and used by every later callback, so those callbacks depend on onCreate
     * having run first.
     */
    private RMInterstitialRouter interstitialRouter;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTheme(android.R.style.Theme_Translucent);

        Intent intent = getIntent();
        String placementId = intent.getStringExtra("placementId");
        Revmob.AdUnit adUnit = (Revmob.AdUnit) intent.getSerializableExtra("adUnit");
        RevmobListener.Show publisherListener = (RevmobListener.Show) ListenerStorage.getInstance().getListener(placementId);
        interstitialRouter = new RMInterstitialRouter(this, placementId, publisherListener, adUnit);

        // Android requires title features to be requested before setContentView, so this has to
        // come before the view is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View contentView = interstitialRouter.getView();
        // If the router gives no view, no content is set and only the translucent window shows.
        if (contentView != null) {
            setContentView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity itself; closing is
        // left to the router.
        interstitialRouter.finishActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        interstitialRouter.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        interstitialRouter.configurationChanged();
    }
}
