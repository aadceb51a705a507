/*
 * Row holder that finds three outcome views once, when it is built over the row view.
 */
package fr.taltanix.enligne.new_struct.outcome.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R

class OutcomeCorrectScoreViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * Kept in layout order, so index 0 is the first slot.
     */
    val outcomeViews: List<OutcomeView> = listOf(
            itemView.findViewById(R.id.line_outcome_correct_score_view_1),
            itemView.findViewById(R.id.line_outcome_correct_score_view_2),
            itemView.findViewById(R.id.line_outcome_correct_score_view_3)
    )
}
