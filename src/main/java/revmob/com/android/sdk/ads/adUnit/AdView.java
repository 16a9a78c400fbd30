/*
 * Android View that implements the AdInterface.View contract and is built from a Context alone.
 */
package revmob.com.android.sdk.ads.adUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class AdView extends View implements AdInterface.View {

    public AdView(Context context) {
        super(context);
    }

    @Override
    public void addWebView(String html, String placementId) {

    }

    @Override
    public void addImageView(Bitmap bitmap) {

    }
    
}
