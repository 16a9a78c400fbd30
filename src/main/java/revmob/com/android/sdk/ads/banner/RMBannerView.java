/*
 * Android layout that hosts a banner creative, sized to the standard banner aspect ratio, and
 * routes its events to RMBannerPresenter. init measures the slot, then asks the presenter to fill
 * it, and the presenter calls back addImageView or addWebView. Each of these adds one child plus a
 * one-shot layout listener that marks the impression once the child is shown. Clicks report
 * through the presenter, release the creative and trigger reload, which re-runs init when a new
 * banner is cached. The banner flow needs the Activity constructor, since init, sizing and child
 * creation all use the activity and presenter.
 */
package revmob.com.android.sdk.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.ads.utils.MraidController;
import revmob.com.android.sdk.ads.utils.RevmobWebView;
import revmob.com.android.sdk.data.utils.HttpManager;
import revmob.com.android.sdk.utils.BugTracker;

public class RMBannerView extends RelativeLayout implements RMBannerInterface.View {
    private Activity activity;

    /**
     * These fields are shared by all instances and overwritten on each init by
     * determineDefaultDimensions: 320x50 dp on phones, 728x90 on tablets. Sizing uses only their
     * ratio.
     */
    private static float DEFAULT_WIDTH_IN_DIP = 320f;
    private static float DEFAULT_HEIGHT_IN_DIP = 50f;
    /**
     * Keeps the impression work and the adDisplayed callback to at most once per init.
     */
    private boolean impressionReported;
    private boolean adClicked;
    private int height;
    private int width;

    private float displayWidth;
    private float displayHeight;
    /**
     * Self reference so anonymous listeners can pass this view to reload.
     */
    private RMBannerView bannerView;

    // Orientation change
    private OrientationEventListener orientationEventListener;
    private Integer previousOrientation;
    private int currentOrientation;
    private ViewGroup.LayoutParams layoutParamsBeforeResize;
    private ViewParent thisParent;

    private RMBannerPresenter bannerPresenter;
    private WebViewClient webviewNativeListeners;
    View adView;
    View urlExpandedView;
    private String html;


    public RMBannerView(final Activity activity, final RMBannerPresenter presenter) {
        super(activity);
        this.activity = activity;
        this.bannerPresenter = presenter;
    }

    public RMBannerView(Context context) {
        super(context);
    }

    /**
     * Called by the host and again by reload after a click; it resets the impression and click
     * flags each time.
     */
    public void init() {
        bannerView = this;
        impressionReported = false;
        adClicked = false;
        calculateDimensions();
        setBackgroundColor(Color.TRANSPARENT);

        // Dimensions are computed first because the presenter synchronously calls back
        // addImageView or addWebView, which size the child from width and height.
        bannerPresenter.init(this);

        currentOrientation = getResources().getConfiguration().orientation;

    }

    @Override
    public void addImageView(Bitmap bitmap) {
        adView = new ImageView(activity);

        ((ImageView) adView).setImageBitmap(bitmap);
        setViewParams();
        adView.setOnClickListener(onClickListener());
        addView(adView);
        registerVisibilityListener(false);
    }

    @Override
    public void addWebView(String html, final String placementId) {
        this.html = html;
        
        // The listener maps creative clicks: internal opening goes through the normal click path,
        // otherwise the appId is passed as the URL for the DSP path.
        adView = new RevmobWebView(activity, this, Revmob.AdUnit.BANNER, placementId, new RevmobWebView.RevmobWebViewListener() {
            @Override
            public void onRevmobWebViewClicked(String appId, boolean shouldOpenInternal) {
                if (shouldOpenInternal) {
                    onClickListener().onClick(null);
                }
                else {
                    onClickListenerDsp(appId).onClick(null);
                }
            }

            @Override
            public void onRevmobWebViewFailed(Integer errorCode, String description, String failingUrl) {
                // The error goes to the publisher and is also sent to BugTracker with the code and
                // failing URL.
                bannerPresenter.reportError(errorCode, description, failingUrl);
                new BugTracker.Builder(new Exception()).setMethod("onRevmobWebViewFailed : " + errorCode).setAdUnit(Revmob.AdUnit.BANNER).setUrl(failingUrl).build().notifyError();
            }

            @Override
            public void onRevmobWebViewClosed() {
                release();
            }
        });

        setViewParams();
        setGravity(CENTER_IN_PARENT);
        setPadding(0, 0, 0, 0);

        addView(adView);
        // Passing true makes the layout listener load the HTML instead of reporting an impression
        // directly.
        registerVisibilityListener(true);
    }

    /**
     * The listener removes itself on the first global layout, so the visibility check runs once
     * per added child; if the child is not shown at that moment, nothing is reported for it.
     */
    private void registerVisibilityListener(final boolean isWebview) {
        if (adView != null) {
            ViewTreeObserver observer = adView.getViewTreeObserver();
            if (observer != null) {
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (adView != null) {
                            adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (adView.isShown()) {
                                if (!impressionReported) {
                                    if (isWebview) {
                                        // The HTML is only loaded once the view is shown, with the
                                        // MRAID script tag appended; no presenter impression is
                                        // sent from this branch.
                                        if (adView instanceof WebView) ((WebView) adView).loadDataWithBaseURL(null,MraidController.appendJSTag(html, HttpManager.MRAID_JS_URL),"text/html", "UTF-8", null);
                                    } else {
                                        bannerPresenter.reportImpression();
                                    }
                                    impressionReported = true;
                                    bannerPresenter.adDisplayed();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies the fixed pixel size from calculateDimensions, centred with no margins.
     */
    private void setViewParams() {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width,
                height);
        relativeParams.addRule(CENTER_IN_PARENT);
        relativeParams.setMargins(0, 0, 0, 0);
        adView.setLayoutParams(relativeParams);
    }

    private View.OnClickListener onClickListenerDsp(final String url) {
        View.OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerPresenter.reportClickDsp(url);
                release();
                bannerPresenter.reload(bannerView);
            }
        };
        return l;
    }

    /**
     * The order matters: the click is reported while bannerModel is still current, then the
     * creative is released, then a new banner is requested.
     */
    private View.OnClickListener onClickListener() {
        View.OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerPresenter.reportClick();
                release();
                bannerPresenter.reload(bannerView);
            }
        };
        return l;
    }

    /**
     * Re-adds the current child after hide(); does nothing once release() has cleared adView.
     */
    public void show() {
        if (adView != null) {
            removeAllViews();
            addView(adView);
        }
    }

    public void hide() {
        hide(false);
    }

    public void release() {
        hide(true);
    }

    /**
     * Children are removed at once. Detaching adView from any parent and, for release, clearing
     * adView are posted to the main thread, and the null checks inside the runnable cover adView
     * being cleared before it runs.
     */
    private void hide(final boolean remove) {
        removeAllViews();
        if (adView != null) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = adView == null ? null : (ViewGroup) (adView.getParent());
                    if (parent != null) {
                        if (adView != null) parent.removeView(adView);
                    }
                    if (remove) adView = null;
                }
            });
        }
    }

    /**
     * Fits the banner ratio into the best known space: explicit layout params first, then the
     * parent's size, then the smaller display side. Example with 320x50 defaults and params
     * 640x80: height 50*640/320 = 100 exceeds 80, so height becomes 80 and width 320*80/50 = 512.
     */
    private void calculateDimensions() {
        determineDefaultDimensions();
        if (getLayoutParams() != null && getLayoutParams().width > 0 && getLayoutParams().height > 0) {
            float calculatedWidth = getLayoutParams().width;
            float calculatedHeight = DEFAULT_HEIGHT_IN_DIP * calculatedWidth / DEFAULT_WIDTH_IN_DIP;
            if (calculatedHeight > getLayoutParams().height) {
                calculatedHeight = getLayoutParams().height;
                calculatedWidth = DEFAULT_WIDTH_IN_DIP * calculatedHeight / DEFAULT_HEIGHT_IN_DIP;
            }

            width = (int) calculatedWidth;
            height = (int) calculatedHeight;
        } else if (getParent() != null) {
            View parent = (View) getParent();
            if (parent.getHeight() > 0 && parent.getWidth() > 0) {
                float calculatedWidth = parent.getWidth();
                float calculatedHeight = DEFAULT_HEIGHT_IN_DIP * calculatedWidth / DEFAULT_WIDTH_IN_DIP;
                if (calculatedHeight > parent.getHeight()) {
                    calculatedHeight = parent.getHeight();
                    calculatedWidth = DEFAULT_WIDTH_IN_DIP * calculatedHeight / DEFAULT_HEIGHT_IN_DIP;
                }

                width = (int) calculatedWidth;
                height = (int) calculatedHeight;
            } else {
                // Only one parent dimension is known, so the other is derived from the ratio.
                if (parent.getWidth() > 0) {
                    float calculatedWidth = parent.getWidth();
                    height = (int) (DEFAULT_HEIGHT_IN_DIP * calculatedWidth / DEFAULT_WIDTH_IN_DIP);
                    width = (int) calculatedWidth;
                } else if (parent.getHeight() > 0) {
                    float calculatedHeight = parent.getHeight();
                    width = (int) (DEFAULT_WIDTH_IN_DIP * calculatedHeight / DEFAULT_HEIGHT_IN_DIP);
                    height = (int) calculatedHeight;
                } else {
                    // The parent is not yet measured, so the smaller display side becomes the
                    // width; on a 1080x1920 display that gives 1080 x 168.
                    float calculatedWidth = Math.min(displayHeight, displayWidth);
                    width = (int) calculatedWidth;
                    height = (int) (DEFAULT_HEIGHT_IN_DIP * calculatedWidth / DEFAULT_WIDTH_IN_DIP);
                }
            }
        } else {
            float calculatedWidth = Math.min(displayHeight, displayWidth);
            width = (int) calculatedWidth;
            height = (int) (DEFAULT_HEIGHT_IN_DIP * calculatedWidth / DEFAULT_WIDTH_IN_DIP);
        }
    }

    private void determineDefaultDimensions() {
        if (isTablet()) {
            DEFAULT_WIDTH_IN_DIP = 728f;
            DEFAULT_HEIGHT_IN_DIP = 90f;
        } else {
            DEFAULT_WIDTH_IN_DIP = 320f;
            DEFAULT_HEIGHT_IN_DIP = 50f;
        }

    }

    /**
     * Also refreshes displayWidth and displayHeight, which the fallback branches of
     * calculateDimensions rely on. It converts the smaller display side to dp and adds the
     * navigation bar height. For example, 1080x1920 px at density 3 gives 360 dp, plus a 144 px
     * bar (48 dp) = 408, below 600, so a phone.
     */
    private boolean isTablet() {
        updateDisplaySize();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float minScreenSize = Math.min(displayWidth / metrics.density,
                displayHeight / metrics.density);

        float barSize = getBarPixelSize(activity) / metrics.density;
        minScreenSize += barSize;

        return (minScreenSize >= 600);
    }

    private void updateDisplaySize() {
        // Raw display size in pixels, not dp.
        displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Looks up the platform navigation_bar_height dimension and returns 0 when the resource is
     * absent.
     */
    private float getBarPixelSize(Context context) {
        float barPixelSize = 0;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        if (id > 0) {
            barPixelSize = resources.getDimensionPixelSize(id);
        }

        return barPixelSize;
    }

}
