/*
 * Feeds a RecyclerView of open bets from the presenter, which supplies the item count, the cell
 * type of each position and the binding of every row; the adapter only maps cell types to layouts
 * and view holders. The CellType ordinal is the view type, so getItemViewType, onCreateViewHolder
 * and onBindViewHolder must agree on the same three values. The header and footer holders are
 * inner classes that implement the contract interfaces the presenter calls while binding. Taps on
 * items and on the header's expand label go back to presenter.tap.
 */
package fr.taltanix.enligne.new_struct.historic.open

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.new_struct.historic.viewholder.ItemViewHolder
import fr.taltanix.enligne.ui.views.HistoricHeaderBadgeView

class OpenBetsAdapter(
	private val presenter: OpenBetsContract.Presenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		// Any view type other than the three CellType ordinals throws, so a new cell type needs a
		// case here and in onBindViewHolder.
		return when {
			viewType == TransactionContract.CellType.HEADER.ordinal ->
				HeaderViewHolder(inflater.inflate(R.layout.historic_header, parent, false))
			viewType == TransactionContract.CellType.CELL.ordinal ->
				ItemViewHolder(inflater.inflate(R.layout.historic_item, parent, false)) {
					// Passes the value the item holder reports on a tap straight to the presenter.
					presenter.tap(it)
				}
			viewType == TransactionContract.CellType.FOOTER.ordinal ->
				FooterViewHolder(inflater.inflate(R.layout.historic_footer, parent, false))
			else -> throw Exception("Use TransactionContract.CellType view type")
		}
	}


	override fun getItemCount() = presenter.getCount()


	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Each cast holds because onCreateViewHolder built the matching holder class for the same
		// view type; an unknown type is left unbound.
		when (holder.itemViewType) {
			TransactionContract.CellType.HEADER.ordinal ->
				presenter.onBindHeaderCell(position, holder as TransactionContract.HeaderViewHolder)

			TransactionContract.CellType.CELL.ordinal ->
				presenter.onBindItemView(position, holder as TransactionContract.ItemViewHolder)

			TransactionContract.CellType.FOOTER.ordinal ->
				presenter.onBindFooterCell(position, holder as OpenBetsContract.FooterViewHolder)
		}
	}

	/**
	 * The ordinal returned here is the value the other two methods compare against, so all three
	 * always see the same CellType order.
	 */
	override fun getItemViewType(position: Int) = presenter.getCellType(position).ordinal

	/**
	 * Header row with a title, five status badges and an expand label, each shown or hidden one by
	 * one by the presenter.
	 */
	inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), TransactionContract.HeaderViewHolder {
		private val title: TextView = itemView.findViewById(R.id.historicHeaderTitle)
		private val live: HistoricHeaderBadgeView = itemView.findViewById(R.id.historicHeaderLive)
		private val incomingBet: HistoricHeaderBadgeView = itemView.findViewById(R.id.historicHeaderIncomingBet)
		private val lostBet: HistoricHeaderBadgeView = itemView.findViewById(R.id.historicHeaderLostBet)
		private val wonBet: HistoricHeaderBadgeView = itemView.findViewById(R.id.historicHeaderWonBet)
		private val canceled: HistoricHeaderBadgeView = itemView.findViewById(R.id.historicHeaderCancel)
		private val expand: TextView = itemView.findViewById(R.id.historicHeaderExpandLabel)


		override fun setTitle(title: String) {
			this.title.text = title
		}

		override fun hideLive() {
			live.visibility = View.GONE
		}

		override fun hideProcessingBet() {
			incomingBet.visibility = View.GONE
		}

		override fun hideLosingBet() {
			lostBet.visibility = View.GONE
		}

		override fun hideWinningBet() {
			wonBet.visibility = View.GONE
		}

		override fun hideDisplayMore() {
			expand.visibility = View.GONE
		}


		/**
		 * The listener is set again on each bind and reads adapterPosition when clicked, so it
		 * reports the row's current position rather than the position at bind time.
		 */
		override fun showDisplayMore(text: String) {
			expand.text = text
			expand.setOnClickListener {
				presenter.tap(adapterPosition)
			}
			expand.visibility = View.VISIBLE
		}

		override fun showLive(info: String) {
			live.setText(info)

			// Live is cropped on the right only if a processing, lost or won badge is already
			// visible when this runs, so the result depends on call order: showWinningBet called
			// later re-crops processing and lost but not live.
			if (wonBet.visibility == View.GONE && lostBet.visibility == View.GONE && incomingBet.visibility == View.GONE) {
				live.cropRight(false)
			} else {
				live.cropRight(true)
			}

			live.visibility = View.VISIBLE
		}

		override fun showProcessingBet(info: String) {
			incomingBet.setText(info)

			// Processing is cropped only if the won or lost badge is already visible at this
			// moment.
			if (wonBet.visibility == View.GONE && lostBet.visibility == View.GONE) {
				incomingBet.cropRight(false)
			} else {
				incomingBet.cropRight(true)
			}

			incomingBet.visibility = View.VISIBLE
		}

		override fun showLosingBet(info: String) {
			lostBet.setText(info)

			if (wonBet.visibility == View.GONE) {
				lostBet.cropRight(false)
			} else {
				lostBet.cropRight(true)
			}

			lostBet.visibility = View.VISIBLE
		}

		override fun showWinningBet(info: String) {
			wonBet.setText(info)
			// Won is never cropped, and showing it crops the processing and lost badges even if
			// they are hidden.
			wonBet.cropRight(false)

			incomingBet.cropRight(true)
			lostBet.cropRight(true)

			wonBet.visibility = View.VISIBLE
		}

		override fun showCashout(show: Boolean) {
			//NO-OP Rien à faire
		}

		override fun showCanceledBet(show: Boolean) {
			// Canceled is always uncropped, and no other badge checks its visibility when deciding
			// whether to crop.
			canceled.cropRight(false)
			canceled.setVisibility(if (show) View.VISIBLE else View.GONE)
		}
	}

	/**
	 * Footer row with three label/value lines and a description that can be hidden.
	 */
	inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view), OpenBetsContract.FooterViewHolder {
		private val totalOdd: TextView = itemView.findViewById(R.id.historicTotalOdd)
		private val totalOddValue: TextView = itemView.findViewById(R.id.historicTotalOddValue)
		private val bet: TextView = itemView.findViewById(R.id.historicBet)
		private val betValue: TextView = itemView.findViewById(R.id.historicBetValue)
		private val potentialGains: TextView = itemView.findViewById(R.id.historicPotentialGains)
		private val potentialGainsValue: TextView = itemView.findViewById(R.id.historicPotentialGainsValue)
		/**
		 * Taken at construction, before any setThirdLine call changes the colour, so it keeps the
		 * layout's own colours for later restoring.
		 */
		private val potentialGainsValueColors = potentialGainsValue.textColors
		private val betInfos: TextView = itemView.findViewById(R.id.historicBetInfos)

		override fun setFirstLine(label: String, value: String) {
			totalOdd.text = label
			totalOddValue.text = value
		}

		override fun setSecondLine(label: String, value: String) {
			bet.text = label
			betValue.text = value
		}

		/**
		 * The green colour is set only when isGain is true; otherwise the layout's original colour
		 * is restored.
		 */
		override fun setThirdLine(label: String, value: String, isGain: Boolean) {
			potentialGains.text = label
			potentialGainsValue.text = value

			// Both branches set a colour because holders are recycled; a row reused after a gain
			// would otherwise stay green.
			if (isGain) {
				potentialGainsValue.setTextColor(ContextCompat.getColor(itemView.context, R.color.outcome_green))
			} else {
				potentialGainsValue.setTextColor(potentialGainsValueColors)
			}
		}

		override fun hideDescription() {
			betInfos.visibility = View.GONE
		}

		override fun setDescription(value: String) {
			betInfos.text = value
			betInfos.visibility = View.VISIBLE
		}

	}
}
