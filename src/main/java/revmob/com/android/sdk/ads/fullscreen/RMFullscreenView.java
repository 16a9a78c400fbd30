/*
 * Builds the on-screen fullscreen ad as a RelativeLayout: either an image that switches between
 * portrait and landscape bitmaps, or a webview that renders HTML. Each has a close button in the
 * top-right corner. The presenter calls addImageView or addWebView, and the router calls
 * fullscreenImageOrientation again on configuration changes to rebuild the image layout. A global
 * layout listener waits until the ad view is actually shown, then reports the impression or loads
 * the HTML. Clicks go back to the presenter for reporting and then release the view and finish the
 * activity; the close button dismisses through the presenter.
 */
package revmob.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.ads.utils.RevmobWebView;
import revmob.com.android.sdk.utils.Helper;

public class RMFullscreenView extends RelativeLayout {
    /**
     * Kept so fullscreenImageOrientation can rebuild the image layout after a rotation without
     * loading the images again.
     */
    Bitmap portraitBitmap;
    Bitmap landscapeBitmap;
    Bitmap closeButtonBitmap;
    private Activity activity;
    private RMFullscreenPresenter fullscreenPresenter;

    public int buttonSize;
    private boolean adClicked;
    /**
     * Makes the layout listener act only once, even though it stays registered and fires on every
     * later layout pass.
     */
    private boolean impressionReported;
    private View adView;
    public RelativeLayout.LayoutParams frameLayoutParams;
    public RelativeLayout.LayoutParams closeLayoutParams;

    /**
     * Non-empty HTML marks a webview ad; fullscreenImageOrientation checks it so rotation leaves
     * webview layouts alone.
     */
    private String html;

    public RMFullscreenView(Activity activity, RMFullscreenPresenter fullscreenPresenter) {
        super(activity);
        this.activity = activity;
        this.fullscreenPresenter = fullscreenPresenter;
    }

    /**
     * ARGB color: alpha 0xdd over black gives a mostly opaque dark backdrop behind the image.
     */
    private static final int BACKGROUND_COLOR = 0xdd000000;

    public RMFullscreenView(Context context){
        super(context);
    }


    /**
     * Stores the three bitmaps and builds the layout for the current orientation; returns this so
     * the presenter can hand it on.
     */
    public RelativeLayout addImageView(Bitmap portraitBitmap, Bitmap landscapeBitmap, Bitmap closeButtonBitmap) {
        this.portraitBitmap = portraitBitmap;
        this.landscapeBitmap = landscapeBitmap;
        this.closeButtonBitmap = closeButtonBitmap;
        fullscreenImageOrientation();
        return this;
    }

    public RelativeLayout addWebView(String html, String placementId, Bitmap closeButtonBitmap) {
        this.html = html;
        // The webview is created here, but its HTML is only loaded on the first layout pass in
        // which it is shown.
        adView = new RevmobWebView(this.activity, this, Revmob.AdUnit.INTERSTITIAL, placementId, new RevmobWebView.RevmobWebViewListener() {
            @Override
            public void onRevmobWebViewClicked(String url, boolean isHashtagClick) {
                // Hashtag clicks go through the model's own click handler; any other click opens
                // the URL the webview reported.
                if(isHashtagClick) {
                    onClickListener().onClick(null);
                } else {
                    onClickListenerDsp(url).onClick(null);
                }
            }

            @Override
            public void onRevmobWebViewFailed(Integer errorCode, String description, String failingUrl) {
                fullscreenPresenter.reportError(errorCode, description, failingUrl);
            }

            // Closing from inside the HTML behaves like the close button.
            @Override
            public void onRevmobWebViewClosed() {
                if (fullscreenPresenter != null) {
                    RMFullscreenView.this.fullscreenPresenter.dismissed();
                }
                activity.finish();
            }
        });

        // Layout params are set before the webview is added, and the close button is added after
        // it so it is drawn on top.
        setViewParams();
        bringToFront();
        addView(adView);
        addCloseButton(closeButtonBitmap);
        registerVisibilityListener(true);

        return this;
    }

    private void setViewParams(){
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayoutParams.addRule(CENTER_HORIZONTAL);
        adView.setLayoutParams(frameLayoutParams);
    }

    /**
     * Both click listeners report first and then release, which removes the ad view and finishes
     * the activity.
     */
    private View.OnClickListener onClickListener() {
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenPresenter.reportClick();
                release();
            }
        };
        return clicker;
    }

    private View.OnClickListener onClickListenerDsp(final String url) {
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenPresenter.reportClickDsp(url);
                release();
            }
        };
        return clicker;
    }

    /**
     * Posts the removal to the main looper so it runs on the UI thread whatever thread calls
     * release. The activity is finished only if the ad view still has a parent when the runnable
     * runs.
     */
    public void release() {
        if (adView != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        if (adView != null) {
                            parent.removeView(adView);
                        }
                        activity.finish();
                    }
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Rebuilds the image layout from scratch: every child, including an earlier close button, is
     * removed and created again, so calling this on each rotation does not stack views. Webview
     * ads are skipped.
     */
    public void fullscreenImageOrientation() {
        if (html == null || html.isEmpty()) {

            removeAllViews();

            setBackgroundColor(BACKGROUND_COLOR);
            setGravity(Gravity.TOP);
            adView = new ImageView(this.activity);
            ((ImageView) adView).setScaleType(ImageView.ScaleType.FIT_XY);
            adView.setOnClickListener(onClickListener());

            // An orientation other than portrait or landscape leaves the image with no bitmap.
            int orient = getResources().getConfiguration().orientation;

            switch (orient) {
                case Configuration.ORIENTATION_PORTRAIT:
                    ((ImageView) adView).setImageBitmap(this.portraitBitmap);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    ((ImageView) adView).setImageBitmap(this.landscapeBitmap);
                    break;
            }

            frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(adView, frameLayoutParams);
            bringToFront();
            addCloseButton(closeButtonBitmap);
            // false selects the image mode, in which the listener reports the impression itself.
            registerVisibilityListener(false);
        }
    }

    /**
     * Size and margin are given in dip and converted to pixels for this display; the button is
     * aligned to the right and top edges.
     */
    private void addCloseButton(Bitmap closeButtonBitmap) {
        ImageView closeButton = new ImageView(this.activity);
        closeButton.setImageBitmap(closeButtonBitmap);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreenPresenter != null) {
                    RMFullscreenView.this.fullscreenPresenter.dismissed();
                }
                activity.finish();
            }
        });

        buttonSize = Helper.dipToPixels(this.activity, Helper.CLOSE_BUTTON_SIZE_IN_DIP);
        closeLayoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        int marginSize = Helper.dipToPixels(this.activity, Helper.CLOSE_BUTTON_PADDING);
        closeLayoutParams.rightMargin = marginSize;
        closeLayoutParams.topMargin = marginSize;
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        addView(closeButton, closeLayoutParams);
    }


    /**
     * In webview mode the HTML is loaded instead of an impression being reported; adDisplayed is
     * sent in both modes.
     */
    private void registerVisibilityListener(final boolean isWebview) {
        final ViewTreeObserver vto = adView.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // isShown requires the view and all its ancestors to be visible.
                    // impressionReported is never reset, so the listener added again after a
                    // rotation does not report a second time.
                    if ((adView != null) && (adView.isShown()) && (!impressionReported)) {
                        if (isWebview) {
                            ((WebView) adView).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        } else {
                            fullscreenPresenter.reportImpression();
                        }
                        impressionReported = true;
                        fullscreenPresenter.adDisplayed();
                    }
                }
            });
        }
    }


}
