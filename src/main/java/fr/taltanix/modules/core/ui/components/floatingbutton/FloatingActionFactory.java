/*
 * Turns a FloatingActionConfigure into a new FloatingActionButton bound to the context given to
 * factory(); a tap on the button is forwarded to the configuration's listener along with its id.
 */
package fr.taltanix.modules.core.ui.components.floatingbutton;

import android.content.Context;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

public class FloatingActionFactory {

    private final Context context;

    /**
     * Private, so instances come only from factory().
     */
    private FloatingActionFactory(Context context) {
        this.context = context;
    }

    public FloatingActionButton makeFloatingActionButton(final FloatingActionConfigure configuration) {
        FloatingActionButton floatingActionButton = new FloatingActionButton(this.context);
        floatingActionButton.setColorNormalResId(configuration.getColorNormal());
        floatingActionButton.setColorPressedResId(configuration.getColorPressed());
        floatingActionButton.setColorRippleResId(configuration.getColorRipple());
        // SIZE_NORMAL gives 0 and SIZE_MINI gives 1, by declaration order.
        floatingActionButton.setButtonSize(configuration.getSize().ordinal());
        floatingActionButton.setLabelText(configuration.getLabel());
        floatingActionButton.setImageDrawable(configuration.getDrawable());
        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at tap time, not at build time; a null listener throws here
                // when the user taps.
                configuration.getClickListener().onFloatingActionButtonClicked(configuration.getId());
            }
        });
        return floatingActionButton;
    }

    public static FloatingActionFactory factory(Context context) {
        return new FloatingActionFactory(context);
    }
}
