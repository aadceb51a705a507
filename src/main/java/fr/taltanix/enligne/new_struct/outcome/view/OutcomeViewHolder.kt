/*
 * Row holder that finds its single outcome view once, so binding code can reuse it.
 */
package fr.taltanix.enligne.new_struct.outcome.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R

class OutcomeViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    val outcomeView: OutcomeView = itemView.findViewById(R.id.line_outcome_classic_view)
}
