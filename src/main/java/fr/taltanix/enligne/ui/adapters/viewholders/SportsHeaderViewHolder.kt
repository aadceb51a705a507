/*
 * Holds the title view of a header row, and SportFilterAdapter sets its text when binding.
 */
package fr.taltanix.enligne.ui.adapters.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.ui.views.BaseTextView

class SportsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title = itemView.findViewById<BaseTextView>(R.id.shvh_title)
}
