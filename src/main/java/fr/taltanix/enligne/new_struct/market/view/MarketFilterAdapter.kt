/*
 * Lists the market filters in a RecyclerView, with the presenter supplying the count, binding each
 * row and receiving taps. Every row uses one layout, and the presenter styles it through
 * setSelected and setText on the holder.
 */
package fr.taltanix.enligne.new_struct.market.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract

class MarketFilterAdapter(private val presenter: MarketDetailContract.FilterPresenter) :
        RecyclerView.Adapter<MarketFilterAdapter.FilterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FilterViewHolder(inflater.inflate(R.layout.item_market_filter, parent, false))
    }

    override fun getItemCount(): Int {
        return presenter.getFilterCount()
    }

    /**
     * The listener reads layoutPosition when tapped, so it reports where the row sits at that
     * moment; each bind replaces the previous listener.
     */
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        presenter.bindFilter(position, holder)
        holder.itemView.setOnClickListener { presenter.tapOnFilter(holder.layoutPosition) }
    }

    inner class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view), MarketDetailContract.FilterViewHolder {

        private val textView: TextView = itemView.findViewById(R.id.item_market_filter_text)
        private val tickImageView: ImageView = itemView.findViewById(R.id.item_market_filter_tick)

        /**
         * Both branches set the tick, text colour and background, so a recycled holder keeps no
         * styling from its previous row.
         */
        override fun setSelected(isSelected: Boolean) {
            if (isSelected) {
                tickImageView.visibility = View.VISIBLE
                textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.typo_dark_gray))
                itemView.setBackgroundResource(R.color.disabled_light_gray)
            } else {
                tickImageView.visibility = View.INVISIBLE
                textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.corpo_dark_blue))
                itemView.setBackgroundResource(R.drawable.gray_shape_white)
            }
        }

        override fun setText(text: String) {
            textView.text = text
        }
    }
}
