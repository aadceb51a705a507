package fr.taltanix.modules.utils.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures: the display metrics and the height of the system status bar.
 */
public class ScreenUtils {

    /**
     * Only static methods; never instantiated.
     */
    private ScreenUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The platform's status_bar_height dimension, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the android package; getIdentifier gives 0 when there is no such
        // resource.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
