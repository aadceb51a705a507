package fr.taltanix.modules.utils.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The basic view utils class which contains helpers methods about display
 */
public class ViewUtils {

    /**
     * The private constructor for helper class is restricted
     */
    private ViewUtils() {
        throw new AssertionError();
    }

    /**
     * Set the background of a view
     *
     * @param view       the view to update
     * @param background the background drawable to set
     */
    public static void setBackground(View view, Drawable background) {
        // View.setBackground needs API 16 or higher.
        view.setBackground(background);
    }

    /**
     * Set the background of a view
     *
     * @param view    the view to update which can't be null
     * @param bitmap  the background bitmap to set which can't be null
     * @param context the context to used which can't be null, its resources are used for the BitmapDrawable
     */
    public static void setBackground(View view, Bitmap bitmap, Context context) {
        // A null view or bitmap is silently ignored; context is still assumed to be non-null.
        if (view != null && bitmap != null) {
            setBackground(view, new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /**
     * Hide the soft keyboard
     *
     * @param activity the activity to use for retrieve input method service
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, and nothing is hidden then.
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    focusedView.getWindowToken(), 0);
        }
    }
}
