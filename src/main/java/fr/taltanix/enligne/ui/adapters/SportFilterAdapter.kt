/*
 * Lists EptModel items under two headers: one at row 0 above the first six items, and one at row 7
 * above the rest, which are sorted by desc ignoring case. The data is reordered once at
 * construction. getItemCount, getItemViewType and calculatePosition must agree on where the
 * headers sit. Header rows are built and bound here, while item rows go to EptFilterAdapter.
 */
package fr.taltanix.enligne.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.datas.EptFilterProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.listeners.FilterItemSelectedListener
import fr.taltanix.enligne.ui.activities.AbstractFilterActivity
import fr.taltanix.enligne.ui.adapters.viewholders.SportsHeaderViewHolder

import java.util.ArrayList
import java.util.Collections

class SportFilterAdapter(data: List<EptModel>, activity: AbstractFilterActivity, listener: FilterItemSelectedListener): EptFilterAdapter(data, activity, listener, EptFilterProvider.instance) {
    override fun getItemCount(): Int {
        // With fewer than seven items only the top header exists, so 6 items give 7 rows and 10
        // items give 12 rows.
        return if (data.size < 7) data.size + 1 else data.size + 2
    }

    override fun getItemViewType(position: Int) = when(position) {
        0 -> 0
        7 -> 0
        else -> 1
    }

    /**
     * Maps a row to a data index by skipping the headers above it: row 3 gives index 2 and row 8
     * gives index 6.
     */
    override fun calculatePosition(position: Int) = if (position < 7) position - 1 else position - 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.header_ept_filter, parent, false)
                SportsHeaderViewHolder(itemView)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is SportsHeaderViewHolder -> bindHeader(position, holder)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    init {
        this.data = orderData(this.data)
    }

    private fun bindHeader(position: Int, holder: SportsHeaderViewHolder) {
        // Row 0 gets the top title, and any other header row gets the second title.
        if (position == 0)
            holder.title.text = holder.itemView.context.getString(R.string.sport_layer_header_top)
        else
            holder.title.text = holder.itemView.context.getString(R.string.sport_layer_header_az)
    }

    private fun orderData(data: List<EptModel>): List<EptModel> {
        if (data.size <= 6)
            return data

        // The first six entries keep their order and the rest are sorted by desc ignoring case, so
        // "b", "A", "c" become "A", "b", "c".
        val sortedSubList = data.subList(6, data.size)
        Collections.sort(sortedSubList, kotlin.Comparator{ i, j ->
            i.desc.compareTo(j.desc, true)
        })
        val finalList = ArrayList<EptModel>(data.size).apply {
            addAll(data.subList(0, 6))
            addAll(sortedSubList)
        }

        return finalList
    }

}
