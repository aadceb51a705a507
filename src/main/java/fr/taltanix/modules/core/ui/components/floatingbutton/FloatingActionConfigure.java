/*
 * Holds the final values describing one floating menu button; FloatingActionConfigureBuilder fills
 * them and FloatingActionFactory reads them to build the view.
 */
package fr.taltanix.modules.core.ui.components.floatingbutton;

import android.graphics.drawable.Drawable;

public class FloatingActionConfigure {

    /**
     * The factory passes ordinal() to setButtonSize, so the order of these constants decides the
     * size value sent to the button.
     */
    public enum FloatingActionButtonSize {

        SIZE_NORMAL,

        SIZE_MINI
    }

    /**
     * Key under which FloatingActionManager stores the built button, and the value handed to the
     * click listener.
     */
    private final Integer id;

    /**
     * The three colors are color resource ids, passed to the button's ResId setters, not ARGB
     * values.
     */
    private final Integer colorNormal;

    private final Integer colorPressed;

    private final Integer colorRipple;

    private final String label;

    private final FloatingActionButtonSize size;

    private final Drawable drawable;

    private final FloatingActionClickListener clickListener;

    public FloatingActionConfigure(Integer id,Integer colorNormal, Integer colorPressed, Integer colorRipple, String label, FloatingActionButtonSize size, Drawable drawable, FloatingActionClickListener clickListener) {
        this.id = id;
        this.colorNormal = colorNormal;
        this.colorPressed = colorPressed;
        this.colorRipple = colorRipple;
        this.label = label;
        this.size = size;
        this.drawable = drawable;
        this.clickListener = clickListener;
    }

    public Integer getId() {
        return id;
    }

    public Integer getColorNormal() {
        return colorNormal;
    }

    public Integer getColorPressed() {
        return colorPressed;
    }

    public Integer getColorRipple() {
        return colorRipple;
    }

    public String getLabel() {
        return label;
    }

    public FloatingActionButtonSize getSize() {
        return size;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public FloatingActionClickListener getClickListener() {
        return clickListener;
    }
}
