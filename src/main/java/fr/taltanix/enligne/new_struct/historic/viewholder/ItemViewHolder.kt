/*
 * Binds one row of the bet history list to its views, which are looked up once when the holder is
 * built. Callers fill the row through the TransactionContract.ItemViewHolder setters, and each
 * setter writes only its own views. A recycled holder therefore keeps its old badge and score
 * until hideStatus or hideScore resets them. setBet builds a coloured bet line and makes the row
 * report its position when clicked. For settled bets, showStatus then turns row clicks off again,
 * so the two calls have to run in that order.
 */
package fr.taltanix.enligne.new_struct.historic.viewholder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.ui.views.HistoricBadgeView

/**
 * itemClick receives the adapter position read at click time, not the position the row had when it
 * was bound.
 */
class ItemViewHolder(view: View, private val itemClick: (Int) -> Unit) : RecyclerView.ViewHolder(view),
    TransactionContract.ItemViewHolder {

    private val event: TextView = itemView.findViewById<TextView>(R.id.historicEvent)
    private val league: TextView = itemView.findViewById<TextView>(R.id.historicLeague)
    private val time: TextView = itemView.findViewById<TextView>(R.id.historicTime)
    private val bet: TextView = itemView.findViewById<TextView>(R.id.historicBet)
    private val badge: HistoricBadgeView = itemView.findViewById<HistoricBadgeView>(R.id.historicItemBadge)

    /**
     * hideScore hides these four live views together, and each score setter below makes only its
     * own view visible again.
     */
    private val liveScore: TextView = itemView.findViewById<TextView>(R.id.historicLiveScore)
    private val liveLastSet: TextView = itemView.findViewById<TextView>(R.id.historicLiveLastSet)
    private val liveSetsScore: TextView = itemView.findViewById<TextView>(R.id.historicLiveSetsScore)
    private val liveTime: TextView = itemView.findViewById<TextView>(R.id.historicLiveTime)

    override fun hideStatus() {
        badge.visibility = View.GONE
    }

    override fun setBet(marketName: String, outcomeLabel: String, price: String?, isCancelled: Boolean) {

        val spannableBuilder: SpannableStringBuilder = SpannableStringBuilder()
        spannableBuilder.append(marketName)
        spannableBuilder.append(" : ")
        spannableBuilder.append(outcomeLabel)

        // A null price leaves out the whole parenthesised part, not just the number.
        if(price != null) {
            spannableBuilder.append(" (")
            spannableBuilder.append(price)
            spannableBuilder.append(")")
        }

        if (isCancelled) {
            spannableBuilder.append(" - ")
            spannableBuilder.append(itemView.context.getString(R.string.historic_cancelled))
        }

        // Color everything after the market name and the " : " separator
        val color = ContextCompat.getColor(itemView.context, R.color.team_name_green)
        // Example: the market name "Winner" has 6 characters, so the span runs from index 9 to the
        // end. That colours the outcome label and any price or cancelled suffix.
        // EXCLUSIVE_EXCLUSIVE leaves uncoloured any text later inserted at either edge.
        spannableBuilder.setSpan(
            ForegroundColorSpan(color),
            marketName.length + 3,
            spannableBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Replace the text in text view
        bet.setText(spannableBuilder, TextView.BufferType.SPANNABLE)

        // Clicking is switched on here every time the row is bound. A later showStatus with WIN,
        // CANCEL or LOSE switches it off, but calling showStatus first would be undone by these
        // lines.
        itemView.isClickable = true
        // adapterPosition can be RecyclerView.NO_POSITION if the holder is no longer bound when
        // the click arrives.
        itemView.setOnClickListener { itemClick(adapterPosition) }
    }

    override fun setDate(text: String) {
        // The date is passed as a format argument into the historic_time string resource, not
        // shown on its own.
        time.text = itemView.context.getString(R.string.historic_time, text)
    }

    override fun setEvent(text: String) {
        event.text = text
    }

    override fun setLeague(text: String) {
        league.text = text
    }

    /**
     * Every branch ends at the line that makes the badge visible, undoing hideStatus. LIVE is the
     * only status that uses the big icon.
     */
    override fun showStatus(status: TransactionContract.BetStatus) {
        when (status) {
            TransactionContract.BetStatus.WIN -> {
                badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.ic_thumbs_up))
                badge.setIconBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.outcome_green
                    )
                )
                badge.setBigIcon(false)
                // Settled statuses stop the row from reacting to clicks. PROCESSING and LIVE leave
                // the clickable state that setBet set.
                itemView.isClickable = false
            }
            TransactionContract.BetStatus.PROCESSING -> {
                badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.ic_horloge))
                badge.setIconBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.disabled_light_gray
                    )
                )
                badge.setBigIcon(false)
            }
            TransactionContract.BetStatus.CANCEL -> {
                badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.ic_cancel))
                badge.setIconBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.outcome_green
                    )
                )
                badge.setBigIcon(false)
                itemView.isClickable = false
            }
            TransactionContract.BetStatus.LOSE -> {
                badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.ic_thumbs_down))
                badge.setIconBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.promo_grey
                    )
                )
                badge.setBigIcon(false)
                itemView.isClickable = false
            }
            TransactionContract.BetStatus.LIVE -> {
                badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.live_historic))
                badge.setIconBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.corpo_red
                    )
                )
                badge.setBigIcon(true)
            }
            else -> Unit
        }
        // This runs for every status, including ones that match no branch.
        badge.visibility = View.VISIBLE
    }

    override fun hideScore() {
        liveScore.visibility = View.GONE
        liveLastSet.visibility = View.GONE
        liveSetsScore.visibility = View.GONE
        liveTime.visibility = View.GONE
    }

    override fun setScore(score: String) {
        liveScore.text = score
        liveScore.visibility = View.VISIBLE
    }

    override fun setScoreLastSet(scoreLastSet: String) {
        // A non-empty value gets a trailing space to separate it from the next score text. An
        // empty value still makes the view visible, with no text.
        val text = if (scoreLastSet.isNotEmpty()) "$scoreLastSet " else scoreLastSet
        liveLastSet.text = text
        liveLastSet.visibility = View.VISIBLE
    }

    override fun setScoreSets(scoreSets: String) {
        // Same spacing rule as setScoreLastSet, applied to the sets score view.
        val text = if (scoreSets.isNotEmpty()) "$scoreSets " else scoreSets
        liveSetsScore.text = text
        liveSetsScore.visibility = View.VISIBLE
    }

    override fun setTime(time: String) {
        liveTime.text = time
        liveTime.visibility = View.VISIBLE
    }
}
