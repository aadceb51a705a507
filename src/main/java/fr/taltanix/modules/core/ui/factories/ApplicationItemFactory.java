/*
 * Creates an ApplicationItemViewHolder wrapping the given item view, so the FastAdapter list can
 * build holders for application items.
 */
package fr.taltanix.modules.core.ui.factories;

import android.view.View;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;

import fr.taltanix.modules.core.ui.holders.ApplicationItemViewHolder;

public class ApplicationItemFactory implements ViewHolderFactory<ApplicationItemViewHolder> {

    @Override
    public ApplicationItemViewHolder create(View v) {
        return new ApplicationItemViewHolder(v);
    }
}
