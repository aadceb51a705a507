/*
 * View holder for the basket's footer row, showing the presenter's next-promotion text.
 */
package fr.taltanix.enligne.new_struct.basket.multi

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract

class BonusViewHolder(
    view: View
) : RecyclerView.ViewHolder(view), BasketContract.BonusViewHolder {

    private val bonusTextView : TextView = view.findViewById(R.id.bonusTextView)

    /**
     * Overwrites the whole text, so a recycled holder shows no stale description.
     */
    override fun setNextPromotionDescription(description: String) {
        bonusTextView.text = description
    }
}
