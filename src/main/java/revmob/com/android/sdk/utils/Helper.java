/*
 * Small shared helpers: a text-length check, a main-thread test and dip-to-pixel scaling.
 */
package revmob.com.android.sdk.utils;

import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;

public class Helper {

    public static final int CLOSE_BUTTON_SIZE_IN_DIP = 40;
    public static final int CLOSE_BUTTON_PADDING = 8;

    public static boolean is24CharsLong(String text) {
        // A null text throws a NullPointerException.
        return text.length() == 24;
    }

    public static boolean isUIThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static int dipToPixels(Context context, float dip) {
        // Scales by display density and truncates. For example, 40 dip at density 2.625 gives 105
        // px, and 3 dip at 1.33 gives 3.99, cut to 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
