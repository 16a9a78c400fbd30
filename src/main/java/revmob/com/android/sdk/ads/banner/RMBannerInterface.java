/*
 * Redeclares banner-specific View and Presenter contracts inside a type extending AdInterface. The
 * nested names hide the inherited ones, so RMBannerView and RMBannerPresenter implement these, and
 * init takes an RMBannerView.
 */
package revmob.com.android.sdk.ads.banner;

import android.graphics.Bitmap;

import revmob.com.android.sdk.ads.adUnit.AdInterface;

public interface RMBannerInterface extends AdInterface {

    public interface View {
        public void addWebView(final String html, final String placementId);

        public void addImageView(final Bitmap bitmap);

    } 

    public interface Presenter {
        public void init(final RMBannerView bannerView);
        public void reportImpression();
        public void reportClick();
        public void reportError(int errorCode, String description, String failingUrl);
    }

}
