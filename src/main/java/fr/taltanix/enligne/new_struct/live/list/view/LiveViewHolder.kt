/*
 * Binds a live event's time, score, last-set score and set scores to four text views of the row,
 * and each setter passes its string to the inherited setText. The class is open so that
 * ImportantLiveViewHolder can add to the same row.
 */
package fr.taltanix.enligne.new_struct.live.list.view

import android.view.View
import android.widget.TextView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.new_struct.event.list.view.AbstractEventViewHolder

open class LiveViewHolder(view: View) : AbstractEventViewHolder(view), LiveContract.ViewHolder {
    private var boxTime: TextView
    private var boxScore: TextView
    private var boxScoreLastSet: TextView
    private var boxScoreSets: TextView

    /**
     * The views are looked up once per holder, so each bind call avoids a fresh findViewById.
     */
    init {
        boxTime = itemView.findViewById(R.id.box_time)
        boxScore = itemView.findViewById(R.id.box_score)
        boxScoreLastSet = itemView.findViewById(R.id.box_score_last_set)
        boxScoreSets = itemView.findViewById(R.id.box_score_sets)
    }

    override fun setTime(time: String) {
        setText(time, boxTime)
    }

    override fun setScore(score: String) {
        setText(score, boxScore)
    }

    override fun setScoreSets(scoreSets: String) {
        setText(scoreSets, boxScoreSets)
    }

    override fun setScoreLastSet(scoreLastSet: String) {
        setText(scoreLastSet, boxScoreLastSet)
    }
}
