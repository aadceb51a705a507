/*
 * Shows a list of grid models as tappable text rows and highlights one of them, whose id the
 * adapter keeps in selectedGridModelId. A tap stores the row's id, reports it to the listener and
 * asks the RecyclerView to rebind every row, so the highlight moves to the tapped row and leaves
 * the previous one.
 */
package fr.taltanix.enligne.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.datas.models.CombiBoosteGridModel;

import java.util.List;

public class CombiBoosteGridAdapter extends RecyclerView.Adapter<CombiBoosteGridAdapter.CompetitionViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(long id);
    }

    private final OnItemClickListener listener;
    /**
     * Id of the highlighted row; the default 0 highlights nothing unless some model has id 0.
     */
    private long selectedGridModelId = 0;


    private final List<CombiBoosteGridModel> listModel;

    public CombiBoosteGridAdapter(List<CombiBoosteGridModel> model, OnItemClickListener listener) {
        this.listModel = model;
        this.listener = listener;
    }

    /**
     * Starts with the row whose id equals gridId already highlighted.
     */
    public CombiBoosteGridAdapter(List<CombiBoosteGridModel> model, OnItemClickListener listener, long gridId) {

        this(model, listener);
        this.selectedGridModelId = gridId;
    }

    @NonNull
    @Override
    public CompetitionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.item_sport_competition, viewGroup, false);
        return (new CompetitionViewHolder(v));
    }

    @Override
    public void onBindViewHolder(@NonNull CompetitionViewHolder holder, int position) {
        CombiBoosteGridModel appModel = listModel.get(position);
        holder.bind(appModel, listener);
    }

    @Override
    public int getItemCount() {
        return (listModel.size());
    }

    /**
     * Declared as an inner class so its click handler can write selectedGridModelId and call
     * notifyDataSetChanged on the enclosing adapter.
     */
    public class CompetitionViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        public CompetitionViewHolder(@NonNull View itemView) {
            super(itemView);

            this.name = itemView.findViewById(R.id.isc_text);
        }

        public void bind(final CombiBoosteGridModel gridModel, final OnItemClickListener listener) {

            this.name.setText(gridModel.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedGridModelId = gridModel.getId();
                    listener.onItemClick(gridModel.getId());
                    // Rebinds all rows so the old selection loses its dark background and the new
                    // one gains it.
                    notifyDataSetChanged();
                }
            });


            // Both branches set a background on every bind because a recycled view may still carry
            // the other one.
            if (gridModel.getId() == selectedGridModelId) {
                itemView.setBackgroundResource(R.color.corpo_dark_blue);
            } else {
                itemView.setBackgroundResource(R.drawable.gray_shape_white_opacity_25);
            }

        }
    }
}
