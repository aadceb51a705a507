/*
 * Binds the "see more" row of the bet history list. It sets the button label and, when the button
 * is tapped, reports the holder's adapter position as read at that moment.
 */
package fr.taltanix.enligne.new_struct.historic.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R

class SeeMoreViewHolder(view: View, private val tapSeeMore: (Int) -> Unit) :
    RecyclerView.ViewHolder(view) {

    private val seeMore: TextView = itemView.findViewById<TextView>(R.id.historicSeeMoreButton)

    fun init(seeMoreLabel: String) {
        seeMore.text = seeMoreLabel
        seeMore.setOnClickListener { tapSeeMore(adapterPosition) }
    }

}
