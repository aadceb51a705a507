package fr.taltanix.modules.core.ui.holders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.modules.core.R;

/**
 * The application item view holding pattern.
 */
public class ApplicationItemViewHolder extends RecyclerView.ViewHolder {

    /** The item image. */
    protected ImageView icon;

    /** The item title. */
    protected TextView title;

    /** The item description. */
    protected TextView description;

    /** The item action button. */
    protected Button actionButton;

    /**
     * The view holder constructor.
     * @param view the main view.
     */
    public ApplicationItemViewHolder(View view) {
        super(view);

        // Views are looked up once here so binding does no tree search; a layout missing one of
        // these ids leaves that field null and its getter returns null.
        icon = (ImageView) view.findViewById(R.id.application_icon_image_view);
        title = (TextView) view.findViewById(R.id.application_title_text_view);
        description = (TextView) view.findViewById(R.id.application_description_text_view);
        actionButton = (Button) view.findViewById(R.id.application_interaction_button);
    }

    /**
     * Getter for the image.
     * @return the view.
     */
    public ImageView getIcon() {
        return icon;
    }

    /**
     * Getter for the title.
     * @return the view.
     */
    public TextView getTitle() {
        return title;
    }

    /**
     * Getter for the description.
     * @return the view.
     */
    public TextView getDescription() {
        return description;
    }

    /**
     * Getter for the action button.
     * @return the view.
     */
    public Button getButton() {
        // The getter name differs from the field name; callers use getButton for the action
        // button.
        return actionButton;
    }
}
