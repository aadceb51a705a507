/*
 * Builds a FloatingActionConfigure fluently: each setter stores one value and returns this, and
 * one of two create methods snapshots the current values into a new configuration. Fields never
 * set stay null.
 */
package fr.taltanix.modules.core.ui.components.floatingbutton;

import android.graphics.drawable.Drawable;

import fr.taltanix.modules.core.R;

public class FloatingActionConfigureBuilder {

    private Integer id;

    private Integer colorNormal;

    private Integer colorPressed;

    private Integer colorRipple;

    private String label;

    private FloatingActionConfigure.FloatingActionButtonSize size;

    private Drawable drawable;

    private FloatingActionClickListener clickListener;

    public FloatingActionConfigureBuilder setId(Integer id) {
        this.id = id;
        return this;
    }

    public FloatingActionConfigureBuilder setColorNormal(Integer colorNormal) {
        this.colorNormal = colorNormal;
        return this;
    }

    public FloatingActionConfigureBuilder setColorPressed(Integer colorPressed) {
        this.colorPressed = colorPressed;
        return this;
    }

    public FloatingActionConfigureBuilder setColorRipple(Integer colorRipple) {
        this.colorRipple = colorRipple;
        return this;
    }

    public FloatingActionConfigureBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public FloatingActionConfigureBuilder setSize(FloatingActionConfigure.FloatingActionButtonSize size) {
        this.size = size;
        return this;
    }

    public FloatingActionConfigureBuilder setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public FloatingActionConfigureBuilder setClickListener(FloatingActionClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Copies every field as set, so an unset id, color or size stays null; FloatingActionFactory
     * unboxes the colors and calls ordinal() on the size, so those must be set before the result
     * reaches it.
     */
    public FloatingActionConfigure createFloatingActionConfigure() {
        return new FloatingActionConfigure(this.id, this.colorNormal, this.colorPressed, this.colorRipple, this.label, this.size, this.drawable, this.clickListener);
    }

    /**
     * Ignores any colors and size set on the builder: normal and pressed both use white, ripple
     * uses R.color.fab_ripple and the size is SIZE_MINI; only id, label, drawable and listener
     * come from the setters.
     */
    public FloatingActionConfigure createSimpleActionConfiguration() {
        Integer iconColorResId = android.R.color.white;
        return new FloatingActionConfigure(this.id, iconColorResId, iconColorResId, R.color.fab_ripple, this.label, FloatingActionConfigure.FloatingActionButtonSize.SIZE_MINI, this.drawable, this.clickListener);
    }
}
