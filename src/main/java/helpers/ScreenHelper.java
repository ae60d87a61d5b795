/*
 * Returns the display's width and height in pixels from the system resources, so callers need no
 * Context.
 */
package helpers;

import android.content.res.Resources;

/**
 * Size of the display in pixels.
 */
public class ScreenHelper {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
