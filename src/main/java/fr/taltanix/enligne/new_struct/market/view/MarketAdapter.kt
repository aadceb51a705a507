/*
 * Feeds a RecyclerView with the rows of a market detail screen, letting the presenter decide how
 * many rows there are, which cell type each has and what each holder shows. getItemViewType maps a
 * position to a CellType ordinal or to one of two negative codes, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands the holder back to the presenter through the
 * contract interfaces. Once showUnavailableEventError is called, a flag replaces the presenter's
 * rows with an error cell and the footer.
 */
package fr.taltanix.enligne.new_struct.market.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract
import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract.CellType
import fr.taltanix.enligne.new_struct.outcome.view.OutcomeCorrectScoreViewHolder
import fr.taltanix.enligne.new_struct.outcome.view.OutcomeViewHolder
import fr.taltanix.enligne.ui.adapters.viewholders.FooterViewHolder
import fr.taltanix.enligne.ui.adapters.viewholders.UnavailableEventViewHolder

class MarketAdapter(
    private val presenter: MarketDetailContract.Presenter,
    private val getHeight: () -> Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var unavailableEvent = false
    /**
     * Negative so these codes cannot clash with CellType ordinals, which start at zero.
     */
    private val CELL_TYPE_FOOTER = -1
    private val CELL_TYPE_ERROR = -2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any view type not matched here, CELL_TYPE_FOOTER included, falls through to the footer
        // layout.
        val holder = when {
            viewType == CellType.MARKET.ordinal -> HeaderViewHolder(inflater.inflate(R.layout.line_market_detail, parent, false))
            viewType == CellType.OUTCOME_CLASSIC.ordinal -> OutcomeViewHolder(inflater.inflate(R.layout.line_outcome_classic, parent, false))
            viewType == CellType.OUTCOME_CORRECT_SCORE.ordinal -> OutcomeCorrectScoreViewHolder(inflater.inflate(R.layout.line_outcome_correct_score, parent, false))
            viewType == CellType.MORE.ordinal -> MoreViewHolder(inflater.inflate(R.layout.item_more_bet, parent, false))
            viewType == CELL_TYPE_ERROR -> UnavailableEventViewHolder(inflater.inflate(R.layout.unvailable_event_error_layout, parent, false))
            else -> FooterViewHolder(inflater.inflate(R.layout.footer_view, parent, false))
        }

        ViewCompat.setElevation(holder.itemView, 5.0f)
        return holder
    }

    // The extra row is the footer; an unavailable event shows the error cell and the footer only
    override fun getItemCount(): Int {
        return if (unavailableEvent) 2 else presenter.getCount() + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType

        when {
            viewType == CellType.MARKET.ordinal -> presenter.bindMarket(position, holder as MarketDetailContract.ViewHolder)
            viewType == CellType.OUTCOME_CLASSIC.ordinal -> presenter.bindOutcomes(position, listOf((holder as OutcomeViewHolder).outcomeView))
            viewType == CellType.OUTCOME_CORRECT_SCORE.ordinal -> presenter.bindOutcomes(position, (holder as OutcomeCorrectScoreViewHolder).outcomeViews)
            viewType == CellType.MORE.ordinal -> {
                presenter.bindMore(position, holder as MarketDetailContract.MoreViewHolder)
                // The listener reads the holder's layout position at tap time, so the presenter
                // gets where the row sits then; each bind replaces the previous listener.
                holder.itemView.setOnClickListener { presenter.tap(holder.getLayoutPosition()) }
            }
            // The error cell takes its height from the getHeight callback at each bind.
            viewType == CELL_TYPE_ERROR -> (holder as UnavailableEventViewHolder).setHeight(getHeight.invoke())
            else -> (holder as FooterViewHolder).init()
        }
    }

    /**
     * Example: with getCount() of 3, positions 0 to 2 take the presenter's cell type and position
     * 3 is the footer; when the event is unavailable, position 0 is the error cell and position 1
     * the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (unavailableEvent)
            return if (position != 0) CELL_TYPE_FOOTER else CELL_TYPE_ERROR
        if (position == presenter.getCount())
            return CELL_TYPE_FOOTER
        return presenter.getCellType(position).ordinal
    }

    /**
     * Nothing in this class clears the flag, so from here on only the error and footer rows show;
     * notifyDataSetChanged makes the list rebind every row with the new types.
     */
    fun showUnavailableEventError() {
        unavailableEvent = true
        notifyDataSetChanged()
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), MarketDetailContract.ViewHolder {
        private val textView: TextView = itemView.findViewById(R.id.item_market_detail_text)
        private val team1View: TextView = itemView.findViewById(R.id.item_market_detail_team1_name)
        private val nulView: TextView = itemView.findViewById(R.id.item_market_detail_nul)
        private val team2View: TextView = itemView.findViewById(R.id.item_market_detail_team2_name)
        private val cashoutImageView: ImageView = itemView.findViewById(R.id.item_market_detail_cashout_icon)
        /**
         * Indexes 0, 1 and 2 address the team1, nul and team2 labels used by removeColumnLabel and
         * setColumnLabel; any other index throws IndexOutOfBoundsException.
         */
        private val teamLabels: List<TextView> = listOf(team1View, nulView, team2View)

        override fun setCashOut(cashOut: Boolean) {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            cashoutImageView.visibility = if (cashOut) View.VISIBLE else View.INVISIBLE
        }

        override fun setMarketName(marketName: String) {
            textView.text = marketName
        }

        override fun removeAllColumnLabels() {
            team1View.visibility = View.GONE
            nulView.visibility = View.GONE
            team2View.visibility = View.GONE
        }

        override fun removeColumnLabel(position: Int) {
            teamLabels.get(position).visibility = View.GONE
        }

        /**
         * Sets the label visible again in case a previous removeColumnLabel or
         * removeAllColumnLabels hid it on a recycled holder.
         */
        override fun setColumnLabel(position: Int, name: String) {
            teamLabels.get(position).visibility = View.VISIBLE
            teamLabels.get(position).text = name
        }
    }

    inner class MoreViewHolder(view: View) : RecyclerView.ViewHolder(view), MarketDetailContract.MoreViewHolder {
        private val textView: TextView = itemView.findViewById(R.id.text)

        override fun setText(text: String) {
            textView.text = text
        }
    }
}
