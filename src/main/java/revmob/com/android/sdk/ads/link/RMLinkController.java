package revmob.com.android.sdk.ads.link;

import android.app.Activity;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.RevmobListener;
import revmob.com.android.sdk.ads.adUnit.AdPresenter;
import revmob.com.android.sdk.data.client.click.ClickController;
import revmob.com.android.sdk.data.model.AdModel;

/**
 * Opens a cached link ad: its click is reported and its URL opened. Failures go only to the
 * publisher listener, and are dropped when that listener is null.
 */
public class RMLinkController extends AdPresenter {
    private Activity activity;
    private String placementId;
    private RevmobListener.Open publisherListener;

    private final String MODEL_NOT_FOUND = "Couldn't retrieve Link Model";

    public RMLinkController(final Activity activity, final String placementId, final RevmobListener.Open publisherListener) {
        this.activity = activity;
        this.placementId = placementId;
        this.publisherListener = publisherListener;
    }

    /**
     * The cached model is served once, so a second open needs a new cache(LINK).
     */
    public void open() {
        AdModel linkModel = getModel(Revmob.AdUnit.LINK, placementId);
        if (linkModel == null) {
            if (publisherListener != null) publisherListener.onRevmobAdFailed(MODEL_NOT_FOUND);
        } else {
            new ClickController(activity, linkModel.getClickHandler()).reportAndOpenClick(Revmob.AdUnit.LINK, placementId, linkModel.getFetchId());
            if (publisherListener != null) publisherListener.onRevmobAdClicked();
        }
    }
}
