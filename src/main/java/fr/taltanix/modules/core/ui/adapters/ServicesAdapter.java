/*
 * Binds a list of ServiceModel to RecyclerView rows inflated from view_service_item. Each holder
 * gets its model, the one shared click listener and its position. The list is held by reference,
 * so changes made to it later show once the adapter is notified.
 */
package fr.taltanix.modules.core.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.models.ServiceModel;
import fr.taltanix.modules.core.ui.holders.ServicesViewHolder;
import fr.taltanix.modules.core.ui.listeners.OnRecyclerViewItemClicked;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesViewHolder> {

  protected final List<ServiceModel> services;
  protected final OnRecyclerViewItemClicked<ServiceModel> clickedListener;

  public ServicesAdapter(List<ServiceModel> services,
                         OnRecyclerViewItemClicked<ServiceModel> clickedListener) {
    this.services = services;
    this.clickedListener = clickedListener;
  }

  @Override
  public ServicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_item, parent, false);
    return new ServicesViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ServicesViewHolder holder, int position) {
    // position indexes the list directly, so it must lie between zero and size minus one, as
    // getItemCount reports.
    holder.bind(services.get(position), clickedListener, position);
  }

  @Override
  public int getItemCount() {
    // Reads the list size on each call; a null list given to the constructor fails here.
    return services.size();
  }

}
