/*
 * Holds the label and icon views of an item row, looked up once by id so that binding code can set
 * them directly.
 */
package fr.taltanix.enligne.ui.adapters.viewholders

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.ui.views.BaseTextView

class SportsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var textView: BaseTextView = itemView.findViewById(R.id.eptIconTextView)
    var imageView: ImageView = itemView.findViewById(R.id.imageView)
}
