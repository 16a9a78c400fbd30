/*
 * Declares the view and presenter contracts for an ad unit: the view shows an HTML or bitmap
 * creative, and the presenter, bound through init, reports impressions, clicks and errors.
 */
package revmob.com.android.sdk.ads.adUnit;

import android.graphics.Bitmap;

public interface AdInterface {

    public interface View {
        public void addWebView(final String html, final String placementId);

        public void addImageView(final Bitmap bitmap);

    }

    public interface Presenter {
        public void init(final AdView adView);

        public void reportImpression();

        public void reportClick();

        public void reportError(int errorCode, String description, String failingUrl);
    }

}
