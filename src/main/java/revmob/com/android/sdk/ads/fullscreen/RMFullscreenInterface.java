/*
 * Declares the fullscreen ad's view and presenter contracts: the view adds image or HTML content,
 * and the presenter reports impressions, clicks and load errors.
 */
package revmob.com.android.sdk.ads.fullscreen;

import android.graphics.Bitmap;

public class RMFullscreenInterface {
    interface View {
        public void addImageView(Bitmap bitmap);

        public void addWebView(String html);

    }

    interface Presenter {
        public void init(RMFullscreenView view);

        public void reportImpression();

        public void reportClick();

        public void reportError(final int errorCode, final String description, final String failingUrl);
    }
}
