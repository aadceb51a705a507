/*
 * Shows one service in a list row: the constructor caches the row's icon and label views, and bind
 * fills them from a ServiceModel and reports clicks back with that model and its position.
 */
package fr.taltanix.modules.core.ui.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.models.ServiceModel;
import fr.taltanix.modules.core.ui.components.CoreTextView;
import fr.taltanix.modules.core.ui.listeners.OnRecyclerViewItemClicked;

/**
 * The service item view holding pattern.
 */
public class ServicesViewHolder extends RecyclerView.ViewHolder {

    private View container;

    private ImageView serviceIcon;

    private CoreTextView serviceLabel;

    public ServicesViewHolder(View view) {
        super(view);
        // The whole row view is kept so that a tap anywhere on the row counts as a click.
        this.container = view;
        serviceIcon = (ImageView)view.findViewById(R.id.service_icon_image_view);
        serviceLabel = (CoreTextView)view.findViewById(R.id.service_label_text_view);
    }

    public void bind(final ServiceModel serviceModel, final OnRecyclerViewItemClicked<ServiceModel> clickListener, final Integer position) {
        serviceIcon.setImageResource(serviceModel.getIcon());
        serviceLabel.setText(serviceModel.getLabel());
        // Each bind sets a new listener in place of the last one, so a recycled row reports only
        // its current model.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when bind ran, not one read again at click time.
                clickListener.onItemClickedHandler(serviceModel, position);
            }
        });
    }
}
