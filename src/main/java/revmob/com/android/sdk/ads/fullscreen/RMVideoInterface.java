package revmob.com.android.sdk.ads.fullscreen;

/**
 * Groups the video ad contracts. A presenter implementing Rewarded (RMRewardedVideoPresenter)
 * reports its notices under the REWARDED_VIDEO ad unit instead of INTERSTITIAL.
 */
public class RMVideoInterface {
    interface Rewarded {
    }
}
