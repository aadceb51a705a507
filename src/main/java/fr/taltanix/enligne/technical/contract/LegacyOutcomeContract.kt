/*
 * Contract for a single outcome cell. The presenter fills it from the outcome, its market and a
 * ContextOutcomeModel. The view exposes setters for number, label, price, colours, click handling
 * and visibility, plus up and down price-variation markers.
 */
package fr.taltanix.enligne.technical.contract

import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.datas.models.LegacyMarketModel
import fr.taltanix.enligne.datas.models.LegacyOutcomeModel

interface LegacyOutcomeContract {

    interface Presenter {
        /**
         * action is optional and defaults to null, so callers with nothing extra to run can leave
         * it out.
         */
        fun onBindOutcome(
            outcomeModel: LegacyOutcomeModel,
            marketModel: LegacyMarketModel,
            contextOutcomeModel: ContextOutcomeModel,
            action: (() -> Unit)? = null
        )
    }

    interface View {
        fun setNumBackground(numBackground: Int)
        fun setNumText(num: String)
        fun setOutcomeBackground(background: Int)
        fun setOutcomeLabel(label: String)
        fun setPrice(price: String)
        fun setPriceTextColor(color: Int)
        fun hideOutcomeLabel(doHide: Boolean)
        fun setOutcomeClick(click: () -> Unit)
        fun setNotClickable()
        fun hideOutcome(isHidden: Boolean)
        fun showVariationRatingUp()
        fun showVariationRatingDown()
        fun hideVariationRating()
    }
}
