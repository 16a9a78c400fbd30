/*
 * Routes each public SDK call from Revmob's static methods through one lazily created singleton to
 * a cache controller, an ad view or the Interstitial activity. init must succeed first: it sets
 * the shared static context and marks the state READY, and every entry point except openLink and
 * the loaded queries checks that state. Cache calls mark the placement as loading on the caller's
 * thread, then run a controller on a new background thread. get and getNative build ad views
 * synchronously, and show stores the listener and launches Interstitial. Loaded state comes from
 * ModelStorage, loading state from LoadingAds, and TimeTracker stamps each step.
 */
package revmob.com.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import revmob.com.android.sdk.ads.banner.RMBannerPresenter;
import revmob.com.android.sdk.ads.banner.RMBannerView;
import revmob.com.android.sdk.ads.link.RMLinkController;
import revmob.com.android.sdk.ads.nativeAd.RMNativeAdObject;
import revmob.com.android.sdk.ads.nativeAd.RMNativePresenter;
import revmob.com.android.sdk.ads.nativeAd.RMNativeView;
import revmob.com.android.sdk.ads.nativeAd.RMNativeViewHtml;
import revmob.com.android.sdk.data.client.banner.BannerCacheController;
import revmob.com.android.sdk.data.client.fullscreen.FullscreenCacheController;
import revmob.com.android.sdk.data.client.link.LinkCacheController;
import revmob.com.android.sdk.data.client.natives.NativeCacheController;
import revmob.com.android.sdk.data.client.rewarded.RewardedVideoCacheController;
import revmob.com.android.sdk.data.context.RequestBody;
import revmob.com.android.sdk.data.utils.HttpManager;
import revmob.com.android.sdk.data.utils.ListenerStorage;
import revmob.com.android.sdk.data.utils.LoadingAds;
import revmob.com.android.sdk.data.utils.ModelStorage;
import revmob.com.android.sdk.utils.Helper;
import revmob.com.android.sdk.utils.RMLog;
import revmob.com.android.sdk.utils.TimeTracker;
import revmob.com.android.sdk.utils.TimeTypes;

/** This class is responsible for receiving all public calls and routing them. **/

public class Router {

    /**
     * The single shared instance, created on the first getInstance call and never replaced.
     */
    static private Router ROUTER;
    /**
     * Set only by a successful init and read inside the cache threads; the READY check before
     * caching keeps those threads from seeing it unset.
     */
    private static Context context;
    private static HashMap<String, RevmobListener.Get> listenerModelStorage = new HashMap<String, RevmobListener.Get>();

    /**
     * Null until init succeeds; isSdkNotInitialized treats anything but READY, including null, as
     * not initialized.
     */
    private SdkState sdkState;

    private RevmobListener.Get publisherListener;

    private final String SDK_NOT_READY = "You must call 'Revmob.init(String appId)' before other Revmob methods";
    private final String ACTIVITY_IS_NULL_GET = "Activity must not be null in 'Revmob.Get(Activity, Revmob.AdUnit, String, RevmobListener.Get)";
    private final String AD_UNIT_IS_NULL_GET = "Revmob.AdUnit must not be null in 'Revmob.Get(Activity, Revmob.AdUnit, String, RevmobListener.Get)";
    private final String PLACEMENT_ID_IS_NULL_GET = "PlacementId must not be null in 'Revmob.Get(Activity, Revmob.AdUnit, String, RevmobListener.Get)";

    private final String BANNER_ALREADY_CACHED = "A Banner ad has already been cached for this placement id and is ready to be shown";
    private final String NATIVE_ALREADY_CACHED = "A Native ad has already been cached for this placement id and is ready to be shown";
    private final String INTERSTITIAL_ALREADY_CACHED = "A Interstitial ad has already been cached for this placement id and is ready to be shown";
    private final String REWARDED_VIDEO_ALREADY_CACHED = "A Rewarded Video ad has already been cached for this placement id and is ready to be shown";


    private Router() {
        // Exists only to avoid instantiation from outside; use getInstance().
    }

    /**
     * Double-checked creation: the outer test avoids locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building a Router.
     */
    public static Router getInstance() {

        if (ROUTER == null) {

            synchronized (Router.class) {

                if (ROUTER == null) {

                    ROUTER = new Router();
                }
            }
        }

        return ROUTER;
    }


    /**
     * The app id is checked before the context, so when both are bad only the app id error is
     * logged. A failed call only logs, leaving context and sdkState as they were; a later
     * successful call overwrites them.
     */
    void init(Context application, String appId) {

        if (appId == null || !Helper.is24CharsLong(appId)) {

            RMLog.e("Revmob SDK failed to init. Please insert a valid app Id (you can find it in your app page on revmob.com).");

        } else if (application == null) {

            RMLog.e("Revmob SDK failed to init. Please insert a valid Context (check revmob.com/sdk if you have any doubts).");

        } else {

            // sdkState turns READY only after these steps, because other calls take READY to mean
            // that context is already set.
            context = application;
            RequestBody.initInstance(appId);
            HttpManager.setUserAgent(application);
            sdkState = SdkState.READY;
            RMLog.i("Initialized SDK with appId: " + appId);
        }
    }

    /**
     * Only the not-ready case calls the listener. A placement that is already loaded or loading is
     * just logged, with no callback. A NATIVE adUnit does nothing, and a null adUnit throws
     * NullPointerException in the loaded-or-loading switch.
     */
    public void cache(final Revmob.AdUnit adUnit, final String placementId, final RevmobListener.Cache publisherListener) {

        if (isSdkNotInitialized()) {

            RMLog.e(SDK_NOT_READY);

            if (publisherListener != null) {
                publisherListener.onRevmobAdNotReceived(SDK_NOT_READY);
            }

        } else {

            // This check also marks the placement as loading when it returns false. Because of
            // that, an immediate second call on this thread is skipped before the background
            // thread even starts. NATIVE is not checked or marked here, since only cacheNative
            // caches it.
            if (adUnit != Revmob.AdUnit.NATIVE && !isAdUnitLoadedOrLoading(adUnit, placementId)) {

                // The TO stamp is taken on the caller's thread, before the background work begins.
                TimeTracker.setTime(adUnit, placementId, TimeTypes.TO, System.currentTimeMillis());

                // Each accepted call gets its own new thread, so this method returns at once while
                // the controller's cache call runs there.
                Thread cacheThread = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {

                                // NATIVE is filtered out before this point, so only the four
                                // remaining units need a case.
                                switch (adUnit) {

                                    case BANNER:
                                        new BannerCacheController().cache(context, placementId, publisherListener);
                                        break;
                                    case INTERSTITIAL:
                                        new FullscreenCacheController().cache(context, placementId, publisherListener);
                                        break;
                                    case REWARDED_VIDEO:
                                        new RewardedVideoCacheController().cache(context, placementId, publisherListener);
                                        break;
                                    case LINK:
                                        new LinkCacheController().cache(context, placementId, publisherListener);
                                        break;
                                }
                            }
                        }
                );

                cacheThread.start();
            }
        }
    }


    public void cacheNative(final Revmob.Native nativeType, final String placementId, final Integer width, final Integer height,
                            final RevmobListener.Cache publisherListener) {

        if (isSdkNotInitialized()) {

            RMLog.e(SDK_NOT_READY);

            if (publisherListener != null) {
                publisherListener.onRevmobAdNotReceived(SDK_NOT_READY);
            }

        } else {

            // The check ignores nativeType: any native or native-html entry for the placement,
            // loaded or loading, blocks the call. Width and height may be null, as the shorter
            // Revmob overloads pass them.
            if (!isAdUnitLoadedOrLoading(Revmob.AdUnit.NATIVE, placementId)) {

                TimeTracker.setTime(Revmob.AdUnit.NATIVE, placementId, TimeTypes.TO, System.currentTimeMillis());

                Thread cacheThread = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                new NativeCacheController().cache(context, nativeType, placementId, width, height, publisherListener);
                            }
                        }
                );

                cacheThread.start();
            }
        }
    }

    /**
     * Only BANNER yields an object; every other unit passes validation but returns null, and no
     * earlier cache call is required. On a validation error the listener gets onRevmobAdFailed and
     * null is returned.
     */
    public <T> T get(final Activity activity, final Revmob.AdUnit adUnit, final String placementId,
                     final RevmobListener.Get publisherListener) {

        T object = null;

        String error = getCommandValidationError(activity, adUnit, placementId);

        if (error != null) {

            if (publisherListener != null) {
                publisherListener.onRevmobAdFailed(error);
            }

        } else {

            // T4 is stamped before the banner is built and T5 after its init, so the gap spans
            // construction and init.
            TimeTracker.setTime(adUnit, placementId, TimeTypes.T4, System.currentTimeMillis());

            switch (adUnit) {
                case BANNER:

                    RMBannerView bannerObject = new RMBannerView(activity, new RMBannerPresenter(activity, placementId, publisherListener));
                    object = (T) bannerObject;
                    bannerObject.init();

                    TimeTracker.setTime(adUnit, placementId, TimeTypes.T5, System.currentTimeMillis());

                    break;
                case INTERSTITIAL:

                    break;
                case REWARDED_VIDEO:

                    break;
                case LINK:

                    break;
            }
        }

        return object;
    }


    /**
     * adUnit is fixed to NATIVE for validation and timing. NATIVE_AD_STANDARD returns the
     * RMNativeViewHtml view itself, while NATIVE_AD_CUSTOM returns the object from
     * RMNativeView.init instead of the view. A null nativeType passes validation and throws
     * NullPointerException at the switch.
     */
    public <T> T getNative(Activity activity, Revmob.Native nativeType, String placementId, RevmobListener.Get publisherListener) {

        T object = null;

        Revmob.AdUnit adUnit = Revmob.AdUnit.NATIVE;

        String error = getCommandValidationError(activity, adUnit, placementId);

        if (error != null) {

            if (publisherListener != null) {
                publisherListener.onRevmobAdFailed(error);
            }

        } else {

            TimeTracker.setTime(adUnit, placementId, TimeTypes.T4, System.currentTimeMillis());

            RMNativePresenter nativePresenter = new RMNativePresenter(activity, placementId, publisherListener);

            switch (nativeType) {
                case NATIVE_AD_STANDARD:

                    RMNativeViewHtml nativeViewHtml = new RMNativeViewHtml(activity, nativePresenter);
                    object = (T) nativeViewHtml;
                    nativeViewHtml.init();

                    TimeTracker.setTime(adUnit, placementId, TimeTypes.T5, System.currentTimeMillis());

                    break;
                case NATIVE_AD_CUSTOM:

                    RMNativeView nativeView = new RMNativeView(activity, nativePresenter);
                    RMNativeAdObject nativeAdObject = nativeView.init();

                    TimeTracker.setTime(adUnit, placementId, TimeTypes.T5, System.currentTimeMillis());

                    object = (T) nativeAdObject;

                    break;
            }
        }

        return object;
    }

    /**
     * Any non-null adUnit passes and is forwarded as an intent extra for Interstitial; nothing
     * here checks that an ad is loaded.
     */
    public void show(Activity activity, Revmob.AdUnit adUnit, String placementId, RevmobListener.Show listener) {

        String error = getCommandValidationError(activity, adUnit, placementId);

        if (error != null) {

            if (listener != null) {
                listener.onRevmobAdFailed(error);
            }

        } else{

            // Must run before the launch, because Interstitial.onCreate looks the listener up
            // again by placementId; the intent carries no listener.
            ListenerStorage.getInstance().storeListener(placementId, listener);

            TimeTracker.setTime(adUnit, placementId, TimeTypes.T4, System.currentTimeMillis());

            Intent intent = new Intent(activity, Interstitial.class);

            intent.putExtra("placementId", placementId);
            intent.putExtra("adUnit", adUnit);

            // The launch is only queued, so Interstitial.onCreate runs after this method returns,
            // and T5 marks the request rather than the display.
            activity.startActivityForResult(intent, 0);

            TimeTracker.setTime(adUnit, placementId, TimeTypes.T5, System.currentTimeMillis());
        }
    }

    /**
     * Makes none of the init or null checks the other entry points make; the arguments go to
     * RMLinkController unchanged.
     */
    public void openLink(Activity activity, String placementId, RevmobListener.Open listener) {

        RMLinkController linkController = new RMLinkController(activity, placementId, listener);

        linkController.open();
    }


    /**
     * Each Loaded query reads ModelStorage and each Loading query reads LoadingAds;
     * isAdUnitLoadedOrLoading combines the two.
     */
    public boolean isBannerLoaded(String placementId) {

        return ModelStorage.getInstance().isBannerLoaded(placementId);
    }

    private boolean isBannerLoading(String placementId) {

        return LoadingAds.isBannerLoading(placementId);
    }

    public boolean isNativeHtmlLoaded(String placementId) {

        return ModelStorage.getInstance().isNativeHtmlLoaded(placementId);
    }

    public boolean isNativeLoaded(String placementId) {

        return ModelStorage.getInstance().isNativeLoaded(placementId);
    }

    private boolean isNativeHtmlLoading(String placementId) {

        return LoadingAds.isNativeHtmlLoading(placementId);
    }

    private boolean isNativeLoading(String placementId) {

        return LoadingAds.isNativeLoading(placementId);
    }

    public boolean isFullscreenLoaded(String placementId) {

        return ModelStorage.getInstance().isFullscreenLoaded(placementId);
    }

    private boolean isFullscreenLoading(String placementId) {

        return LoadingAds.isFullscreenLoading(placementId);
    }

    /**
     * Revmob.isInterstitialLoaded ORs this with isFullscreenLoaded, but caching an INTERSTITIAL
     * checks only the fullscreen state.
     */
    public boolean isVideoLoaded(String placementId) {

        return ModelStorage.getInstance().isVideoLoaded(placementId);
    }

    private boolean isVideoLoading(String placementId) {

        return LoadingAds.isVideoLoading(placementId);
    }

    public boolean isRewardedVideoLoaded(String placementId) {

        return ModelStorage.getInstance().isRewardedVideoLoaded(placementId);
    }

    private boolean isRewardedVideoLoading(String placementId) {

        return LoadingAds.isRewardedVideoLoading(placementId);
    }


    /**
     * The checks run in order and a later failure overwrites the message, so only the last failure
     * is logged and returned. For example, with the SDK not initialized and a null placement id,
     * the placement id message is the one reported.
     */
    private String getCommandValidationError(Activity activity, Revmob.AdUnit unit, String id) {

        String errorMessage = null;

        if (isSdkNotInitialized()) {
            errorMessage = SDK_NOT_READY;
        }

        if (activity == null) {
            errorMessage = ACTIVITY_IS_NULL_GET;
        }

        if (unit == null) {
            errorMessage = AD_UNIT_IS_NULL_GET;
        }

        if (id == null) {
            errorMessage = PLACEMENT_ID_IS_NULL_GET;
        }

        if (errorMessage != null) {
            RMLog.e(errorMessage);
        }

        return errorMessage;
    }

    private boolean isSdkNotInitialized() {

        return !(sdkState == SdkState.READY);

    }

    /**
     * Check and mark in one step: returns true and logs if the placement is stored or already
     * loading. Otherwise it adds the placement to the matching loading list and returns false.
     * LINK has no case, so it is never marked and every LINK cache call starts a new thread.
     */
    private boolean isAdUnitLoadedOrLoading(Revmob.AdUnit adUnit, String placementId) {

        boolean result = false;

        switch (adUnit) {
            case BANNER:
                if (isBannerLoaded(placementId) || isBannerLoading(placementId)) {
                    RMLog.e(BANNER_ALREADY_CACHED);
                    result = true;
                } else {
                    LoadingAds.addBannerToLoadingList(placementId);
                }
                break;
            case INTERSTITIAL:
                if (isFullscreenLoaded(placementId) || isFullscreenLoading(placementId)) {
                    RMLog.e(INTERSTITIAL_ALREADY_CACHED);
                    result = true;
                } else {
                    LoadingAds.addFullscreenToLoadingList(placementId);
                }
                break;
            case REWARDED_VIDEO:
                if (isRewardedVideoLoaded(placementId) || isRewardedVideoLoading(placementId)) {
                    RMLog.e(REWARDED_VIDEO_ALREADY_CACHED);
                    result = true;
                } else {
                    LoadingAds.addRewardedVideoToLoadingList(placementId);
                }
                break;
            case NATIVE:
                if (isNativeLoaded(placementId) || isNativeLoading(placementId) || isNativeHtmlLoaded(placementId) || isNativeHtmlLoading(placementId)) {
                    RMLog.e(NATIVE_ALREADY_CACHED);
                    result = true;
                } else {
                    LoadingAds.addNativeToLoadingList(placementId);
                }
                break;
        }

        return result;
    }


    /**
     * READY is the only value; an uninitialized SDK is represented by null.
     */
    private enum SdkState {
        READY;
    }
}
