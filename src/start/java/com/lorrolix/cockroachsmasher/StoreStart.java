/*
 * Runs the app's start under Robolectric with native graphics on a 360x640 dp xhdpi screen, where
 * InitialView launches the next screen and that intent is replayed into a StoreActivity. The
 * store's decor view is then drawn into a bitmap and saved as a PNG, and the texts its views show
 * are printed depth-first.
 */
package com.lorrolix.cockroachsmasher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: launches InitialView, follows it to the store screen, writes
 * a screenshot to target/store.png and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreStart {

    @Test
    public void start() throws Exception {
        // Media players need info for every data source, so each one is reported as 1000 ms long
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(InitialView.class).setup();
        // The intent InitialView started is reused so the store gets the same extras; if nothing
        // was started this is null and the next line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("InitialView opened " + next.getComponent().getClassName());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next).setup().get();

        View screen = store.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, 720x1280 pixels at xhdpi's 2x scale;
        // createBitmap rejects a zero size if layout never ran.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, so the target folder must
        // already exist or this throws.
        try (FileOutputStream out = new FileOutputStream("target/store.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Store screen " + screen.getWidth() + "x" + screen.getHeight() + " written to target/store.png");
        printTexts(screen);
    }

    /**
     * Visits children in index order, so texts print in depth-first tree order; views that are
     * neither TextViews nor groups print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
