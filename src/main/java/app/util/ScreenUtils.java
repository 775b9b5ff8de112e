/*
 * Decides tablet layouts from the configuration's smallest width, which stays the same when the
 * screen rotates.
 */
package app.util;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * A screen at least 600dp wide on its shorter side counts as a tablet.
     */
    public static boolean isTablet(Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }
}
