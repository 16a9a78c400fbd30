package revmob.com.android.sdk.data.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import revmob.com.android.sdk.utils.RMLog;

/** Downloads an ad's images. */
public class DownloadManager {

    private Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The image at url, or null when it can't be had. The download runs on its own thread, as
     * Android allows no network on the main thread, and the caller waits for it.
     */
    public Bitmap getImage(final String url) {
        if (url == null) return null;
        FutureTask<Bitmap> download = new FutureTask<>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        });
        new Thread(download).start();
        try {
            return download.get();
        } catch (Exception e) {
            RMLog.e("Couldn't download image " + url + ": " + e);
            return null;
        }
    }
}
