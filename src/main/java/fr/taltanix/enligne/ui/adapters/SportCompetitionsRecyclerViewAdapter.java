/*
 * Lists sport competitions as text rows whose highlight follows the shared competition filter
 * rather than state kept here. When the user is connected, a "Favoris" entry is inserted at index
 * 0 of the list, both at construction and in setData, so position 0 then stands for favorites. A
 * tap reports the tapped model to the listener and then rebinds every row, so each highlight
 * rereads the filter.
 */
package fr.taltanix.enligne.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.datas.CompetitionsFilterProvider;
import fr.taltanix.enligne.datas.models.EptModel;

import java.util.List;

public class SportCompetitionsRecyclerViewAdapter extends RecyclerView.Adapter<SportCompetitionsRecyclerViewAdapter.SportCompetitionsCompetitionViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(EptModel data);
    }

    /**
     * No-op default so the click handler never calls a null listener; the public constructor
     * replaces it.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(EptModel eptModel) {
            //Do nothing
        }
    };

    /**
     * Used at tap time to turn the tapped view back into its current adapter position.
     */
    private RecyclerView recyclerView;

    private List<EptModel> data;

    public SportCompetitionsRecyclerViewAdapter(RecyclerView recyclerView, List<EptModel> data, OnItemClickListener onItemClickListener) {
        this(recyclerView, data);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inserts into the list passed in, not a copy, so the caller's list gains the extra entry.
     */
    private SportCompetitionsRecyclerViewAdapter(RecyclerView recyclerView, List<EptModel> data) {
        this.recyclerView = recyclerView;
        this.data = data;
        if(AuthenticationDataProvider.INSTANCE.isConnected()) {
            this.data.add(0, new EptModel("Favoris"));
        }


    }

    @NonNull
    @Override
    public SportCompetitionsCompetitionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.item_sport_competition, viewGroup, false);

        return new SportCompetitionsCompetitionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SportCompetitionsCompetitionViewHolder holder, int position) {
        EptModel model = getItem(position);

        holder.textView.setText(model.getDesc());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped instead of being captured at bind time, and
                // NO_POSITION makes the tap do nothing.
                if (recyclerView.getChildAdapterPosition(v) != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(getItem(recyclerView.getChildAdapterPosition(v)));

                    notifyDataSetChanged();
                }
            }
        });

        // A row is dark blue when its id is among the selected sport ids, or when it is at
        // position 0 and favorites are selected; every other row gets the gray shape, reset on
        // each bind for recycled views.
        if (CompetitionsFilterProvider.Companion.getInstance().getSelectedSportIds().contains(model.getId()) ||
                (CompetitionsFilterProvider.Companion.getInstance().getFavoriteIsSelected() && position ==0)) {
            holder.itemView.setBackgroundResource(R.color.corpo_dark_blue);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.gray_shape_white_opacity_25);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private EptModel getItem(int position) {
        return data.get(position);
    }

    /**
     * Replaces the list and, for a connected user, adds the "Favoris" entry to the new list before
     * rebinding everything.
     */
    public void setData(List<EptModel> data) {
        this.data = data;
        if(AuthenticationDataProvider.INSTANCE.isConnected()) {
            this.data.add(0, new EptModel("Favoris"));
        }
        notifyDataSetChanged();
    }

    class SportCompetitionsCompetitionViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        SportCompetitionsCompetitionViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.isc_text);
        }
    }
}
