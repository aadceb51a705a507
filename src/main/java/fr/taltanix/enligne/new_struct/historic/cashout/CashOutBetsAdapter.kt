/*
 * Shows a cash-out bet history list whose rows come from a presenter: the presenter reports the
 * row count and each row's cell type and binds each holder through contract interfaces, while the
 * adapter only inflates layouts and holds the view references. View types are the ordinals of
 * TransactionContract.CellType, plus -1 for an optional "see more" row placed after the
 * presenter's rows when seeMore is true. Taps on items, the header expand label and the footer
 * cash-out button return the current adapter position to presenter.tap, and the see-more row calls
 * needHelp. The header badge cropping reads the current visibility of other badges, so the order
 * of show and hide calls changes the result.
 */
package fr.taltanix.enligne.new_struct.historic.cashout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.new_struct.historic.viewholder.ItemViewHolder
import fr.taltanix.enligne.new_struct.historic.viewholder.SeeMoreViewHolder
import fr.taltanix.enligne.ui.views.HistoricHeaderBadgeView

class CashOutBetsAdapter(
    val presenter: CashoutContract.Presenter,
    private val needHelp: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, one extra row is counted after the presenter's rows. Changing it does not notify
     * the adapter itself, so the caller has to refresh the list.
     */
    var seeMore: Boolean = false

    /**
     * Picks a layout and holder for each view type; onBindViewHolder later casts holders on the
     * assumption that each type is paired with the holder created here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            TransactionContract.CellType.HEADER.ordinal -> {
                val view = inflater.inflate(R.layout.historic_header, parent, false)

                HeaderViewHolder(view)
            }

            TransactionContract.CellType.CELL.ordinal -> {
                val view = inflater.inflate(R.layout.historic_item, parent, false)

                // The clicked position is passed straight to the presenter, which decides what the
                // tap does.
                ItemViewHolder(view) { position ->
                    presenter.tap(position)
                }
            }

            TransactionContract.CellType.FOOTER.ordinal -> {
                val view = inflater.inflate(R.layout.historic_footer, parent, false)

                FooterViewHolder(view, cashoutClicked = { position ->
                    presenter.tap(position)
                })
            }

            -1 -> {
                // The -1 row is not a presenter row, so its click goes to needHelp instead of the
                // presenter.
                val view = inflater.inflate(R.layout.historic_button_see_more, parent, false)

                SeeMoreViewHolder(view) {
                    needHelp()
                }
            }

            else -> {
                // Unknown types still get a header holder, but onBindViewHolder has no branch for
                // them, so such a row is never bound.
                val view = inflater.inflate(R.layout.historic_header, parent, false)

                HeaderViewHolder(view)
            }
        }
    }

    /**
     * With presenter.getCount() at 5 and seeMore true this returns 6: positions 0 to 4 belong to
     * the presenter and position 5 is the see-more row.
     */
    override fun getItemCount(): Int {
        var _count = presenter.getCount()
        if (seeMore) {
            _count += 1
        }
        return _count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches on the holder's view type rather than on the position, so each cast matches the
        // holder built for that type in onCreateViewHolder.
        when (holder.itemViewType) {
            TransactionContract.CellType.HEADER.ordinal -> {
                presenter.onBindHeaderCell(position, holder as TransactionContract.HeaderViewHolder)
            }

            TransactionContract.CellType.CELL.ordinal -> {
                presenter.onBindItemView(position, holder as TransactionContract.ItemViewHolder)
            }

            TransactionContract.CellType.FOOTER.ordinal -> {
                presenter.onBindFooterCell(position, holder as CashoutContract.FooterViewHolder)
            }

            -1 -> {
                holder as SeeMoreViewHolder
                val label =
                    holder.itemView.context.getString(R.string.historic_cashout_see_more)
                holder.init(label)
            }
        }
    }

    /**
     * A position equal to the presenter count is one past its last index, so it can only be the
     * see-more row. Checking it first means getCellType is never asked about that index.
     */
    override fun getItemViewType(position: Int): Int =
        if (presenter.getCount() == position) -1 else presenter.getCellType(position).ordinal

    inner class HeaderViewHolder(view: View) :
        RecyclerView.ViewHolder(view),
        TransactionContract.HeaderViewHolder {
        private val title: TextView = itemView.findViewById(R.id.historicHeaderTitle)

        private val live: HistoricHeaderBadgeView = itemView.findViewById(R.id.historicHeaderLive)
        private val incomingBet: HistoricHeaderBadgeView =
            itemView.findViewById(R.id.historicHeaderIncomingBet)
        private val lostBet: HistoricHeaderBadgeView =
            itemView.findViewById(R.id.historicHeaderLostBet)
        private val wonBet: HistoricHeaderBadgeView = itemView.findViewById(R.id.historicHeaderWonBet)
        private val canceled: HistoricHeaderBadgeView =
            itemView.findViewById(R.id.historicHeaderCancel)

        private val expand: TextView = itemView.findViewById(R.id.historicHeaderExpandLabel)

        override fun setTitle(title: String) {
            this.title.text = title
        }

        override fun showLive(info: String) {
            live.setText(info)

            // Live is cropped on the right only when at least one of the won, lost or incoming
            // badges is visible. The check uses their visibility at this moment, so they must
            // already be shown or hidden for the cropping to be right.
            if (wonBet.isGone &&
                lostBet.isGone &&
                incomingBet.isGone
            ) {
                live.cropRight(false)
            } else {
                live.cropRight(true)
            }

            live.isVisible = true
        }

        override fun hideLive() {
            live.isGone = true
        }

        override fun showProcessingBet(info: String) {
            incomingBet.setText(info)

            // Same rule as for live, but only the won and lost badges count here.
            if (wonBet.isGone &&
                lostBet.isGone
            ) {
                incomingBet.cropRight(false)
            } else {
                incomingBet.cropRight(true)
            }

            incomingBet.isVisible = true
        }

        override fun hideProcessingBet() {
            incomingBet.isGone = true
        }

        override fun showLosingBet(info: String) {
            lostBet.setText(info)

            // Only the won badge affects whether lost is cropped.
            if (wonBet.isGone) {
                lostBet.cropRight(false)
            } else {
                lostBet.cropRight(true)
            }

            lostBet.isVisible = true
        }

        override fun hideLosingBet() {
            lostBet.isGone = true
        }

        override fun showCashout(show: Boolean) {
        }

        /**
         * Won is never cropped and it forces incoming and lost to cropped, even if either is
         * hidden. Live is not updated here, so its cropping depends on showLive being called after
         * this.
         */
        override fun showWinningBet(info: String) {
            wonBet.setText(info)
            wonBet.cropRight(false)

            incomingBet.cropRight(true)
            lostBet.cropRight(true)

            wonBet.isVisible = true
        }

        override fun hideWinningBet() {
            wonBet.isGone = true
        }

        /**
         * The canceled badge is never cropped, and its text is left unchanged. Visibility follows
         * the flag directly.
         */
        override fun showCanceledBet(show: Boolean) {
            canceled.cropRight(false)
            canceled.isVisible = show
        }

        override fun showDisplayMore(text: String) {
            expand.text = text
            // The position is read when the click happens, not at bind time, so the tap follows
            // the row if it has moved since binding.
            expand.setOnClickListener {
                presenter.tap(adapterPosition)
            }
            expand.isVisible = true
        }

        override fun hideDisplayMore() {
            expand.isGone = true
        }
    }

    inner class FooterViewHolder(view: View, val cashoutClicked: (Int) -> Unit) :
        RecyclerView.ViewHolder(view),
        CashoutContract.FooterViewHolder {
        private val totalOdd: TextView = itemView.findViewById(R.id.historicTotalOdd)
        private val totalOddValue: TextView = itemView.findViewById(R.id.historicTotalOddValue)
        private val bet: TextView = itemView.findViewById(R.id.historicBet)
        private val betValue: TextView = itemView.findViewById(R.id.historicBetValue)
        private val potentialGains: TextView = itemView.findViewById(R.id.historicPotentialGains)
        private val potentialGainsValue: TextView =
            itemView.findViewById(R.id.historicPotentialGainsValue)
        /**
         * Read once when the holder is created, before any green is applied. setThirdLine restores
         * it so a recycled holder does not keep green from an earlier gain row.
         */
        private val potentialGainsDefaultColors = potentialGainsValue.textColors

        private val liveProgress: ProgressBar = itemView.findViewById(R.id.liveProgress)
        private val cashOutButton: Button = itemView.findViewById(R.id.historicCashOut)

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

            // The gain case sets green; otherwise the layout's original colours are restored.
            if (isGain) {
                potentialGainsValue.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.outcome_green)
                )
            } else {
                potentialGainsValue.setTextColor(potentialGainsDefaultColors)
            }
        }

        override fun setCashout(progress: Float, value: String?, isGain: Boolean) {
            if (isGain) {
                // The green or orange drawable is set on every call, so a recycled holder never
                // keeps the colour from its previous row.
                liveProgress.progressDrawable = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.progress_bar_rounded_corners_green
                )
            } else {
                liveProgress.progressDrawable = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.progress_bar_rounded_corners_orange
                )
            }

            // The fraction is multiplied by 100 and truncated: 0.456 becomes 45.
            liveProgress.progress = (progress * 100).toInt()
            liveProgress.isVisible = true

            cashOutButton.text = itemView.context.getString(
                R.string.historic_cashout_price,
                value
            )
            // This is re-enabled on every call because a recycled holder may have been disabled by
            // disableCashout.
            cashOutButton.isEnabled = true
            cashOutButton.setOnClickListener {
                cashoutClicked.invoke(this.adapterPosition)
            }
            cashOutButton.isVisible = true
        }

        /**
         * The button stays visible with an unavailable label while the progress bar is hidden.
         * setCashout reverses each of these steps, which is why both methods set every property
         * they touch.
         */
        override fun disableCashout() {
            cashOutButton.text = itemView.context.getString(R.string.historic_cashout_not_available)
            cashOutButton.isEnabled = false
            cashOutButton.isVisible = true

            liveProgress.isGone = true
        }
    }
}
