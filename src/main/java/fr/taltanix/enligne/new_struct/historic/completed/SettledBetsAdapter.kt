/*
 * Renders a list of settled bets as header, bet item and footer rows, with an optional "see more"
 * button as the last row. The adapter holds no row data: the row count, each position's cell type
 * and all binding come from the presenter, which calls back into the view holders' setters and
 * show/hide methods. View types are CellType ordinals, plus -1 for the extra row at position
 * presenter.getCount(), which exists only while seeMore is true. Each holder looks up its views
 * once when created, and RecyclerView reuses holders, so any visibility or colour left from an
 * earlier bind stays until the presenter changes it.
 */
package fr.taltanix.enligne.new_struct.historic.completed

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract.BetStatus
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract.CellType
import fr.taltanix.enligne.new_struct.historic.viewholder.SeeMoreViewHolder
import fr.taltanix.enligne.ui.views.HistoricBadgeView
import fr.taltanix.enligne.ui.views.HistoricHeaderBigBadgeView

class SettledBetsAdapter(
    private val presenter: SettledBetsContracts.Presenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, one extra row is added after the presenter's rows. Changing it does not notify
     * RecyclerView; the new count is used only on the next notify or layout pass.
     */
    var seeMore = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Each view type gets its own layout and holder; getItemViewType only returns CellType
        // ordinals or -1.
        return when {
            viewType == CellType.HEADER.ordinal -> {
                val view = inflater.inflate(R.layout.historic_settled_header, parent, false)
                HeaderViewHolder(view)
            }
            viewType == CellType.CELL.ordinal -> {
                val view = inflater.inflate(R.layout.historic_item, parent, false)
                ItemViewHolder(view)
            }
            viewType == CellType.FOOTER.ordinal -> {
                val view = inflater.inflate(R.layout.historic_footer, parent, false)
                FooterViewHolder(view)
            }
            // -1 marks the trailing "see more" row
            viewType == -1 -> {
                val view = inflater.inflate(R.layout.historic_button_see_more, parent, false)
                // The button's callback goes straight to the presenter, so this adapter does no
                // work when archived bets are requested.
                SeeMoreViewHolder(view) {  presenter.tapArchivedBets() }
            }
            else -> {
                // Any other view type, such as a CellType ordinal not handled above, fails as soon
                // as a holder is created rather than when it is bound.
                throw Exception("Use TransactionContract.CellType view type")
            }
        }
    }

    /**
     * For example, with 5 presenter rows and seeMore true the count is 6: positions 0 to 4 are
     * presenter cells and position 5 is the see-more row.
     */
    override fun getItemCount() =
        if (seeMore) {
            presenter.getCount() + 1
        } else {
            presenter.getCount()
        }


    /**
     * The holder is cast to the contract interface for its type, and the presenter fills it for
     * that position; a view type not listed here is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder.itemViewType == CellType.HEADER.ordinal -> {
                presenter.onBindHeaderCell(position, holder as TransactionContract.HeaderViewHolder)
            }
            holder.itemViewType == CellType.CELL.ordinal -> {
                presenter.onBindItemView(position, holder as TransactionContract.ItemViewHolder)
            }
            holder.itemViewType == CellType.FOOTER.ordinal -> {
                presenter.onBindFooterCell(position, holder as SettledBetsContracts.FooterViewHolder)
            }
            holder.itemViewType == -1 -> {
                (holder as SeeMoreViewHolder).init(
                    holder.itemView.context.getString(R.string.historic_settled_see_more)
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The position one past the presenter's last row is the see-more row; that position only
        // exists when seeMore adds it to the count.
        return if (presenter.getCount() == position) {
            -1
        } else {
            presenter.getCellType(position).ordinal
        }
    }

    /**
     * The settled header has views only for the title, expand label, cash-out, lost, won and
     * cancelled badges, so calls about live or processing bets do nothing.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), TransactionContract.HeaderViewHolder {

        private val title = itemView.findViewById<TextView>(R.id.historicBigHeaderTitle)

        private val cashOut = itemView.findViewById<HistoricHeaderBigBadgeView>(R.id.historicBigHeaderCashOut)
        private val lostBet = itemView.findViewById<HistoricHeaderBigBadgeView>(R.id.historicBigHeaderLostBet)
        private val wonBet = itemView.findViewById<HistoricHeaderBigBadgeView>(R.id.historicBigHeaderWonBet)
        private val canceled = itemView.findViewById<HistoricHeaderBigBadgeView>(R.id.historicBigHeaderCancel)

        private val expand = itemView.findViewById<TextView>(R.id.historicBigHeaderExpandLabel)

        override fun hideDisplayMore() {
            expand.visibility = View.GONE
        }
        override fun hideLive() {
        }
        override fun hideLosingBet() {
            lostBet.visibility = View.GONE
        }
        override fun hideProcessingBet() {
        }
        override fun hideWinningBet() {
            wonBet.visibility = View.GONE
        }
        override fun setTitle(title: String) {
            this.title.text = title
        }
        override fun showCanceledBet(show: Boolean) {
            canceled.visibility = if (show) View.VISIBLE else View.GONE
        }
        override fun showCashout(show: Boolean) {
            // The icon margin is set on every call, even when the badge is being hidden.
            cashOut.setIconMarginRight(8f)
            cashOut.visibility = if (show) View.VISIBLE else View.GONE
        }
        override fun showDisplayMore(text: String) {
            expand.text = text
            // adapterPosition is read when the label is clicked, not when it is bound, so the
            // presenter gets the holder's position at click time.
            expand.setOnClickListener { presenter.tap(adapterPosition) }
            expand.visibility = View.VISIBLE
        }
        override fun showLive(info: String) {
        }
        override fun showLosingBet(info: String) {
            lostBet.setText(info)
            lostBet.visibility = View.VISIBLE
        }
        override fun showProcessingBet(info: String) {
        }
        override fun showWinningBet(info: String) {
            wonBet.setText(info)
            wonBet.visibility = View.VISIBLE
        }


    }

    /**
     * Shows one bet row: event, league, date, bet text, a status badge and optional live score
     * views.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view), TransactionContract.ItemViewHolder {

        private val event = itemView.findViewById<TextView>(R.id.historicEvent)
        private val league = itemView.findViewById<TextView>(R.id.historicLeague)
        private val time = itemView.findViewById<TextView>(R.id.historicTime)
        private val bet = itemView.findViewById<TextView>(R.id.historicBet)
        private val badge = itemView.findViewById<HistoricBadgeView>(R.id.historicItemBadge)

        private val liveScore = itemView.findViewById<TextView>(R.id.historicLiveScore)
        private val liveLastSet = itemView.findViewById<TextView>(R.id.historicLiveLastSet)
        private val liveSetsScore = itemView.findViewById<TextView>(R.id.historicLiveSetsScore)
        private val liveTime = itemView.findViewById<TextView>(R.id.historicLiveTime)

        override fun hideStatus() {
            badge.visibility = View.GONE
        }

        /**
         * For example, marketName "Winner", outcomeLabel "Home", price "1.50" and isCancelled true
         * give "Winner : Home (1.50) - " followed by the cancelled string; a null price leaves out
         * the brackets.
         */
        override fun setBet(marketName: String, outcomeLabel: String, price: String?, isCancelled: Boolean) {

            val builder = SpannableStringBuilder()
            builder.append(marketName)
            builder.append(" : ")
            builder.append(outcomeLabel)

            if (price != null) {
                builder.append(" (")
                builder.append(price)
                builder.append(")")
            }

            if (isCancelled) {
                builder.append(" - ")
                builder.append(itemView.context.getString(R.string.historic_cancelled))
            }

            // The builder has no spans added here; the SPANNABLE buffer type only sets how the
            // TextView stores the text.
            bet.setText(builder, TextView.BufferType.SPANNABLE)
        }

        override fun setDate(text: String) {
            // The date text is passed as the format argument of the historic_time string resource.
            this.time.text = itemView.context.getString(R.string.historic_time, text)
        }

        override fun setEvent(text: String) {
            this.event.text = text
        }

        override fun setLeague(text: String) {
            this.league.text = text
        }

        /**
         * Each status has its own icon and background colour, though WIN and CANCEL share the same
         * green.
         */
        override fun showStatus(status: BetStatus) {
            when (status) {
                BetStatus.WIN -> {
                    badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.ic_thumbs_up))
                    badge.setIconBackgroundColor(ContextCompat.getColor(itemView.context, R.color.outcome_green))
                }
                BetStatus.LOSE -> {
                    badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.ic_thumbs_down))
                    badge.setIconBackgroundColor(ContextCompat.getColor(itemView.context, R.color.promo_grey))
                }
                BetStatus.CANCEL -> {
                    badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.ic_cancel))
                    badge.setIconBackgroundColor(ContextCompat.getColor(itemView.context, R.color.outcome_green))
                }
                BetStatus.PROCESSING -> {
                    badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.ic_horloge))
                    badge.setIconBackgroundColor(ContextCompat.getColor(itemView.context, R.color.disabled_light_gray))
                }
                BetStatus.LIVE -> {
                    badge.setIcon(ContextCompat.getDrawable(itemView.context, R.drawable.live_historic))
                    badge.setIconBackgroundColor(ContextCompat.getColor(itemView.context, R.color.corpo_red))
                }
            }
            // The badge is made visible after the icon is set, so a badge hidden by hideStatus in
            // an earlier bind shows again.
            badge.visibility = View.VISIBLE
        }

        /**
         * Hides all four live views at once, while each score setter below makes only its own view
         * visible, so a view that is not set keeps the visibility it had from an earlier bind.
         */
        override fun hideScore() {
            liveScore.visibility = View.GONE
            liveLastSet.visibility = View.GONE
            liveSetsScore.visibility = View.GONE
            liveTime.visibility = View.GONE
        }

        override fun setScore(score: String) {
            // The score is written with a leading space.
            liveScore.text = " $score"
            liveScore.visibility = View.VISIBLE
        }

        override fun setScoreLastSet(scoreLastSet: String) {
            liveLastSet.text = scoreLastSet
            liveLastSet.visibility = View.VISIBLE
        }

        override fun setScoreSets(scoreSets: String) {
            liveSetsScore.text = scoreSets
            liveSetsScore.visibility = View.VISIBLE
        }

        override fun setTime(time: String) {
            liveTime.text = time
            liveTime.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a bet's totals as three label and value lines, plus an optional description.
     */
    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view), SettledBetsContracts.FooterViewHolder {

        private val totalOdd = itemView.findViewById<TextView>(R.id.historicTotalOdd)
        private val totalOddValue = itemView.findViewById<TextView>(R.id.historicTotalOddValue)

        private val bet = itemView.findViewById<TextView>(R.id.historicBet)
        private val betValue = itemView.findViewById<TextView>(R.id.historicBetValue)

        private val potentialGains = itemView.findViewById<TextView>(R.id.historicPotentialGains)
        private val potentialGainsValue = itemView.findViewById<TextView>(R.id.historicPotentialGainsValue)

        private val betInfos = itemView.findViewById<TextView>(R.id.historicBetInfos)

        override fun hideDescription() {
            betInfos.visibility = View.GONE
        }

        override fun setDescription(value: String) {
            betInfos.text = value
            betInfos.visibility = View.VISIBLE
        }

        /**
         * The label and value come from the presenter, so the text shown need not match the
         * total-odd view names.
         */
        override fun setFirstLine(label: String, value: String) {
            totalOdd.text = label
            totalOddValue.text = value
        }

        override fun setSecondLine(label: String, value: String) {
            bet.text = label
            betValue.text = value
        }

        override fun setThirdLine(label: String, value: String, isGain: Boolean) {
            potentialGains.text = label
            potentialGainsValue.text = value
            // The value colour is set on every call, green for a gain and dark gray otherwise, so
            // a reused holder never keeps the previous bet's colour.
            val colorId = if (isGain) R.color.outcome_green else R.color.typo_dark_gray
            potentialGainsValue.setTextColor(ContextCompat.getColor(itemView.context, colorId))
        }
    }
}
