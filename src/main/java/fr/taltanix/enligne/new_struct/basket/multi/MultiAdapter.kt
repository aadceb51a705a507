/*
 * Fills the multi-bet basket list from the presenter, which owns the data: one row per bet plus an
 * optional trailing bonus footer. getItemCount and getItemViewType both read presenter.count, so
 * positions below it are bet rows and the one position after them is the footer. Binding is handed
 * back to the presenter with the matching holder type, and removal taps are forwarded to it by
 * position.
 */
package fr.taltanix.enligne.new_struct.basket.multi

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.new_struct.basket.base.BasketViewHolder

class MultiAdapter(private val presenter: BasketContract.MultiPresenter) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	private var ITEM_VIEW_TYPE = 0
	private val FOOTER_VIEW_TYPE = 1
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			
			return when (viewType) {
					FOOTER_VIEW_TYPE -> {
							BonusViewHolder(
									LayoutInflater.from(parent.context)
											.inflate(R.layout.item_basket_bonus, parent, false))
					}
					else -> {
							BasketViewHolder(LayoutInflater.from(parent.context)
											.inflate(R.layout.item_basket_bet, parent, false),
									{ position ->
											// Ignore taps on positions that no longer exist
											if (position < presenter.count) {

													presenter.onItemRemoveTapped(position)

											}

									})

					}
			}
			
	}
	
	override fun getItemCount(): Int {

			var result = presenter.count

			if (presenter.shouldDisplayFooter()) {
			
					result += 1
			
			}

			return result
			
	}
	
	override fun getItemViewType(position: Int): Int {

			// With count 3 and the footer shown, getItemCount gives 4; positions 0 to 2 are bets
			// and 3 is the footer.
			return if (position < presenter.count) ITEM_VIEW_TYPE else FOOTER_VIEW_TYPE
			
	}
	
	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
			
			val viewType = getItemViewType(position)
			
			when (viewType) {
					ITEM_VIEW_TYPE -> presenter.onBind(viewHolder as BasketViewHolder, position)
					FOOTER_VIEW_TYPE -> presenter.onBind(viewHolder as BonusViewHolder)
			}
	}
}
