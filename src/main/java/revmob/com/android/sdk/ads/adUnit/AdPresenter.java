/*
 * Provides base presenter helpers that read ad state from the shared ModelStorage singleton and
 * fetch images through a new DownloadManager on each call. getModel returns the stored model for
 * an ad unit and placement. The checkIfExists methods ask the storage whether a video, fullscreen,
 * native or native-HTML ad is loaded for a placement. Subclasses such as RMBannerPresenter call
 * these helpers while building their view.
 */
package revmob.com.android.sdk.ads.adUnit;

import android.content.Context;
import android.graphics.Bitmap;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.data.client.DownloadManager;
import revmob.com.android.sdk.data.model.AdModel;
import revmob.com.android.sdk.data.utils.ModelStorage;

public class AdPresenter {

    public AdModel getModel(final Revmob.AdUnit adUnit, final String placementId) {
        return ModelStorage.getInstance().getModel(adUnit, placementId);
    }

    /**
     * Downloads with the given context; RMBannerPresenter treats a null result as a missing image.
     */
    public Bitmap getImage(final Context context, final String url) {
        return new DownloadManager(context).getImage(url);
    }

    public boolean checkIfExistsVideo(final Revmob.AdUnit adUnit, final String placementId) {
        return ModelStorage.getInstance().isVideoLoaded(placementId);
    }

    public boolean checkIfExistsFullscreen(final Revmob.AdUnit adUnit, final String placementId) {
        return ModelStorage.getInstance().isFullscreenLoaded(placementId);
    }

    public boolean checkIfExistsNative(final Revmob.AdUnit adUnit, final String placementId) {
        return ModelStorage.getInstance().isNativeLoaded(placementId);
    }

    public boolean checkIfExistsNativeHtml(final Revmob.AdUnit adUnit, final String placementId) {
        return ModelStorage.getInstance().isNativeHtmlLoaded(placementId);
    }
}
