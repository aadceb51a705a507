/*
 * Fills one basket row of a RecyclerView from BasketContract calls: the match title, the bet line
 * with its outcome coloured, the price with an up or down highlight, and a suspended overlay. Each
 * child view is looked up once, when the holder is built, and every setter writes straight into
 * those references. Tapping the trash icon passes the row's position to the callback given to the
 * constructor.
 */
package fr.taltanix.enligne.new_struct.basket.base

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.common.extentions.gone
import fr.taltanix.enligne.common.extentions.invisible
import fr.taltanix.enligne.common.extentions.visible

open class BasketViewHolder(view: View, private val onItemRemoveTapped: ((position: Int) -> Unit)) :
    RecyclerView.ViewHolder(view), BasketContract.BasketViewHolder {

    /**
     * A lookup yields null if the layout has no view with that id, and the ?. setters then skip
     * that view.
     */
    private val matchTextView = view.findViewById<TextView>(R.id.matchTextView)
    private val priceTextView = view.findViewById<TextView>(R.id.priceTextView)
    private val priceChangedTextView = view.findViewById<TextView>(R.id.priceChangedTextView)
    private val betTextView = view.findViewById<TextView>(R.id.betTextView)
    private val combiBoostImageView = view.findViewById<ImageView>(R.id.combiBoostImageView)
    private val cashoutImageView = view.findViewById<ImageView>(R.id.cashoutImageView)
    private val trashImageView = view.findViewById<ImageView>(R.id.trashImageView)
    private val overlayView = view.findViewById<View>(R.id.overlay)

    init {
        // layoutPosition is read at tap time, so the callback gets the row's current place even
        // after earlier rows moved.
        trashImageView?.setOnClickListener { onItemRemoveTapped.invoke(layoutPosition) }
    }

    override fun setOutcomeDescription(marketDescription: String, outcomeDescription: String, showCombi: Boolean, showCashout: Boolean) {
        combiBoostImageView?.visibility = if (showCombi) View.VISIBLE else View.GONE
        cashoutImageView?.visibility = if (showCashout) View.VISIBLE else View.GONE
        // With market "Winner" (6 chars) and outcome "Home", the text is "Winner : Home", and the
        // span starts at index 9 (6 plus the 3 chars of " : ") and runs to the end.
        val spannableString = SpannableString("$marketDescription : $outcomeDescription")
        // Colour only the outcome part, after the "market : " prefix
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.corpo_green)), marketDescription.length + 3, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        betTextView?.text = spannableString
    }

    override fun setPriceDescription(priceDescription: String, dir: OutcomeContract.OutcomeDir) {
        priceTextView?.text = priceDescription
        // Both views hold the same text, and dir picks which one shows; invisible keeps the hidden
        // one's space in the layout.
        priceChangedTextView?.text = priceDescription
        when (dir) {
            OutcomeContract.OutcomeDir.NONE -> {
                priceChangedTextView.invisible()
                priceTextView.visible()
            }
            // A rise shows the changed view on the up background in green; a fall uses the down
            // background in red.
            OutcomeContract.OutcomeDir.UP -> {
                priceChangedTextView.visible()
                priceTextView.invisible()
                priceChangedTextView.background = ContextCompat.getDrawable(itemView.context, R.drawable.background_price_up)
                priceChangedTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.corpo_green))
            }
            OutcomeContract.OutcomeDir.DOWN -> {
                priceChangedTextView.visible()
                priceTextView.invisible()
                priceChangedTextView.background = ContextCompat.getDrawable(itemView.context, R.drawable.background_price_down)
                priceChangedTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.corpo_red))
            }
        }
    }

    override fun setSuspended(isSuspended: Boolean) {
        when (isSuspended) {
            true -> {
                // Raising the trash icon puts it above the overlay, so a suspended item can still
                // be tapped for removal.
                trashImageView.bringToFront()
                overlayView.visible()
            }
            else -> overlayView.gone()
        }
    }

    override fun setTitle(title: String) {
        matchTextView?.text = title
    }

    override fun setStake(stake: String) {
    }

    override fun setPotentialReturns(potentialReturns: String) {
    }

}
