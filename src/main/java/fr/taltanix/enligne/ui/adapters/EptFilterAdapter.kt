/*
 * Shows EptModel entries as selectable filter rows whose look and behaviour come from the shared
 * EptFilterProvider. Each bind asks the provider whether the entry is selected and how many items
 * under it are selected, and styles the row from both answers. A row tap toggles the entry in the
 * provider, updates the listener and redraws that row. When an entry's path is non-empty, an arrow
 * is shown that asks the activity to push a fragment listing the nested entries.
 */
package fr.taltanix.enligne.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.FlagEnum
import fr.taltanix.enligne.datas.EptFilterProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.listeners.FilterItemSelectedListener
import fr.taltanix.enligne.ui.activities.AbstractFilterActivity

open class EptFilterAdapter(protected var data: List<EptModel>, private val mActivity: AbstractFilterActivity, private val listener: FilterItemSelectedListener, private val provider: EptFilterProvider) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    class FilterViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        internal val icon = itemView.findViewById<ImageView>(R.id.item_filtersport_icon)!!
        internal val label = itemView.findViewById<TextView>(R.id.item_filtersport_label)!!
        internal val tick = itemView.findViewById<ImageView>(R.id.item_filtersport_tick)!!
        internal val separator = itemView.findViewById<View>(R.id.item_separator)!!
        internal val click = itemView.findViewById<ImageView>(R.id.item_click_image)!!
        internal val selectedNumber = itemView.findViewById<TextView>(R.id.item_filtersport_selected_number)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_filterept, parent, false)
        return FilterViewHolder(view)
    }

    /**
     * Maps an adapter position to an index into data; here it is the identity, so position 4 shows
     * data[4]. Because it is open, a subclass can remap it, and onBindViewHolder always indexes
     * data through it.
     */
    open fun calculatePosition(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder !is FilterViewHolder) return
        val calculatedPosition = calculatePosition(position)
        val ept = data[calculatedPosition]
        // isSelected drives label colour, tick and background together: white text on dark gray
        // when selected, dark blue text on white otherwise.
        val isSelected = provider.eptIsSelected(ept)
        // Set label
        holder.label.text = ept.desc
        // Set label color
        holder.label.setTextColor(ContextCompat.getColor(holder.itemView.context, if (isSelected) R.color.white else R.color.corpo_dark_blue))

        // Set tick visibility
        holder.tick.visibility = if (isSelected) View.VISIBLE else View.GONE

        // Set item view background color
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, if (isSelected) R.color.typo_dark_gray else R.color.white))
        // Set icon
        if (ept.code != null) {
            // Looks up "ic_" plus the lowercased code, e.g. code "ABC" gives drawable ic_abc.
            // getIdentifier returns 0 when no such drawable exists; the image is then left
            // unchanged while the icon is still shown.
            val icon = mActivity.resources.getIdentifier("ic_" + ept.code!!.toLowerCase(), "drawable", mActivity.packageName)
            if (icon != 0) holder.icon.setImageDrawable(ContextCompat.getDrawable(mActivity, icon))
            holder.icon.visibility = View.VISIBLE
        } else if (!FlagEnum.getResourceNameById(ept.id).isBlank()) {
            // Set flags
            val icon = mActivity.resources.getIdentifier(FlagEnum.getResourceNameById(ept.id), "drawable", mActivity.packageName)
            if (icon != 0) holder.icon.setImageDrawable(ContextCompat.getDrawable(mActivity, icon))
            holder.icon.visibility = View.VISIBLE
        } else {
            holder.icon.visibility = View.GONE
        }


        // Set item view click
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // manageEpt runs first so the check below sees the selection after this tap;
                // select-all is enabled only when no sport id remains selected.
                provider.manageEpt(ept)
                listener.onSelectFavourite(false)
                if (provider.selectedSportIds.isEmpty())
                    listener.onSelectAllEnabled(true)
                else
                    listener.onSelectAllEnabled(false)
                notifyItemChanged(holder.adapterPosition)
            }
        })

        // Set > click
        if (!ept.path.isEmpty()) {
            holder.separator.visibility = View.VISIBLE
            holder.click.visibility = View.VISIBLE
            holder.click.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white))
            holder.click.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mActivity.pushFragment(ept.path as ArrayList<EptModel>, ept.desc)
                }
            })
        } else {
            holder.separator.visibility = View.GONE
            holder.click.visibility = View.GONE
            // The listener is cleared because holders are recycled, so a hidden arrow keeps no
            // handler from an earlier entry.
            holder.click.setOnClickListener(null)
        }
        // Set number
        val number = provider.getItemNumbersSelected(ept)
        // A positive count also forces the tick on: an unselected entry with 3 selected items
        // shows the tick and the badge 3. At zero only the badge hides, and the tick stays as
        // isSelected set it.
        if (number > 0) {
            holder.selectedNumber.visibility = View.VISIBLE
            holder.selectedNumber.text = number.toString()
            holder.tick.visibility = View.VISIBLE
        } else
            holder.selectedNumber.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
