/*
 * Lays out sports as a grid under two headers: position 0 heads the first six sports, kept in
 * their given order, and position 7 heads the rest, sorted by description ignoring case. Adapter
 * positions map to data indexes by skipping the headers, and each data index has a precomputed row
 * and column that pick a cell background. Cells beyond the data are drawn blank, and a tap on a
 * real cell stores the sport in EptProvider and starts the activity built from the sport deeplink,
 * waiting for a result.
 */
package fr.taltanix.enligne.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.Utils;
import fr.taltanix.enligne.datas.EptProvider;
import fr.taltanix.enligne.datas.models.EptModel;
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum;
import fr.taltanix.enligne.ui.adapters.viewholders.SportsHeaderViewHolder;
import fr.taltanix.enligne.ui.adapters.viewholders.SportsItemViewHolder;
import fr.taltanix.modules.utils.common.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SportsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(EptModel data);
    }

    private OnItemClickListener onItemClickListener;

    private Context context;

    private List<EptModel> data;
    /**
     * Cell height in pixels, one third of the screen width, applied to every item cell when it is
     * created.
     */
    private int itemHeight;
    private int nbColumn;
    private int nbRow;

    /**
     * Map of [position, [row, column]]
     */
    private SparseArray<int[]> positionToCoordinate;

    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ITEM = 1;

    public SportsRecyclerViewAdapter(final Activity context, List<EptModel> data, int nbColumn) {
        this.context = context;
        this.data = orderData(data);
        // Default tap action: records the sport as selected, then starts the activity from the
        // sport deeplink with request code Utils.REQUEST_EXIT.
        this.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(EptModel data) {

                EptProvider.Companion.setSportSelected(data);
                Intent i = (Intent) NavigationDeeplinkEnum.SPORT_LINK.getType().getDeeplink(context);
                context.startActivityForResult(i, Utils.REQUEST_EXIT);
            }
        };

        this.itemHeight = ScreenUtils.getDisplayMetrics(context).widthPixels /3;

        this.nbColumn = nbColumn;
        this.nbRow = (int) Math.ceil(data.size() / (double) nbColumn);
        this.positionToCoordinate = new SparseArray<>(data.size());

        // Fills row by row: the column advances with each index and wraps to 0 on reaching
        // nbColumn, moving to the next row. With nbColumn 3, index 4 becomes [1, 1] and index 6
        // becomes [2, 0].
        int currentColumn = 0;
        int currentRow = 0;
        for (int i = 0; i < data.size(); i++) {
            this.positionToCoordinate.append(i, new int[]{currentRow, currentColumn});
            currentColumn++;
            if (currentColumn == nbColumn) {
                currentColumn = 0;
                currentRow++;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View v = layoutInflater.inflate(R.layout.sports_header_view_holder, viewGroup, false);
            viewHolder = new SportsHeaderViewHolder(v);

        } else if (viewType == TYPE_ITEM) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View v = layoutInflater.inflate(R.layout.sports_view_holder, viewGroup, false);
            viewHolder = new SportsItemViewHolder(v);

            // Fixes the item cell height to a third of the screen width; header cells keep their
            // layout height.
            viewHolder.itemView.getLayoutParams().height = itemHeight;
            viewHolder.itemView.requestLayout();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {

            SportsItemViewHolder holder = (SportsItemViewHolder) viewHolder;

            // Removes the headers from the position: positions 1 to 6 map to indexes 0 to 5 and,
            // after the header at 7, position 8 maps to index 6.
            int pos = position < 7 ? position - 1 : position - 2;

            int bgResource = getBackgroundRes(pos);
            // -1 means no coordinate was found, so the cell keeps its current background.
            if (bgResource != -1) {
                holder.itemView.setBackgroundResource(bgResource);
            }

            if (pos < data.size()) {
                // Looks up a drawable named ic_ plus the lowercased sport code in this package.
                int drawableId = this.context.getResources().getIdentifier("ic_" + data.get(pos).getCode().toLowerCase(), "drawable", this.context.getPackageName());

                holder.getImageView().setImageResource(drawableId);
                holder.getImageView().setVisibility(View.VISIBLE);

                holder.getTextView().setText(data.get(pos).getDesc());

                final EptModel positionSport = data.get(pos);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(positionSport);
                    }
                });

            } else {
                // A filler cell past the data: clears image, text, background and tap so a
                // recycled view shows nothing.
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.getImageView().setVisibility(View.GONE);
                holder.getTextView().setText("");
                holder.itemView.setOnClickListener(null);
            }

        } else {

            SportsHeaderViewHolder holder = (SportsHeaderViewHolder) viewHolder;

            if (position == 0) {
                holder.getTitle().setText(context.getString(R.string.sport_layer_header_top));
            } else {
                holder.getTitle().setText(context.getString(R.string.sport_layer_header_az));
            }
        }

    }

    @Override
    public int getItemCount() {
        int nbItem = data.size();
        // When the sport count leaves a remainder of 1 after dividing by 3, one filler cell is
        // added; for 10 sports this gives 11 cells plus 2 headers, 13 in all, and position 12 maps
        // to index 10, the filler.
        if (nbItem % 3 == 1) {
            nbItem = nbItem + 1;
        }

        return nbItem + 2; //+2 for the two header
    }

    public void setData(List<EptModel> data) {
        // Only the order is refreshed here; positionToCoordinate still holds the coordinates built
        // from the constructor's list.
        this.data = orderData(data);
        notifyDataSetChanged();
    }

    private List<EptModel> orderData(List<EptModel> data) {

        // Six or fewer sports are used as given, with no A–Z section sorted.
        if (data.size() <= 6) {
            return data;
        } else {

            //retrieve all item except first 6

            List<EptModel> azSports = data.subList(6, data.size());
            // Sorting the subList view reorders indexes 6 onward of the list passed in; both
            // ranges are then copied into a new list, top six first.
            Collections.sort(azSports, new Comparator<EptModel>() {
                @Override
                public int compare(EptModel d1, EptModel d2) {
                    return d1.getDesc().compareToIgnoreCase(d2.getDesc());
                }
            });

            List<EptModel> finalSports = new ArrayList<>(data.size());
            finalSports.addAll(data.subList(0, 6));
            finalSports.addAll(azSports);
            return finalSports;
        }
    }

    private int getBackgroundRes(int position) {

        if (this.nbColumn < 0) {
            return -1;
        }
        // Returns -1 when the index has no coordinate, as for filler cells past the data.
        int[] coord = positionToCoordinate.get(position);

        if (coord == null) {
            return -1;
        }

        if (coord[0] == 0) {//first row
            return topRow(coord[1]);
        } else {
            return middleBottomRow(coord[1]);
        }
    }

    /**
     * First-row cells: the first column gets background_top_1, the last column background_bottom,
     * any other background_top_2; middleBottomRow follows the same pattern with the middle
     * drawables.
     */
    private int topRow(int column) {

        if (column == 0) {
            return R.drawable.background_top_1;
        } else if (column == this.nbColumn - 1) {
            return R.drawable.background_bottom;
        } else {
            return R.drawable.background_top_2;
        }
    }

    private int middleBottomRow(int column) {
        if (column == 0) {
            return R.drawable.background_middle_1;
        } else if (column == this.nbColumn - 1) {
            return R.drawable.background_bottom;
        } else {
            return R.drawable.background_middle_2;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 0 and 7 are the two headers, matching the offset used in onBindViewHolder.
        if (position == 0 || position == 7) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }
}
