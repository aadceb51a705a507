/*
 * Fills a market box inside a list item with outcome views chosen by the market's style string: a
 * two-column, three-column or rank layout. Each build inflates a fresh layout into the box, looks
 * up the outcome slots by generated id names, and binds each shown outcome through a new
 * CombiboostOutcomePresenter. That presenter receives the three callbacks given to the
 * constructor. The column builders pass a lambda that reruns the same build on the same box. Every
 * builder ends by showing the more_bet text when no outcome was shown or the market itself is
 * hidden.
 */
package fr.taltanix.enligne.ui.tools

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.datas.models.LegacyMarketModel
import fr.taltanix.enligne.new_struct.outcome.view.OutcomeView
import fr.taltanix.enligne.technical.contract.LegacyOutcomeContract
import fr.taltanix.enligne.technical.presenter.CombiboostOutcomePresenter

/**
 * MarketBuilder is an utility class to inflate market with view
 */
class MarketBuilder(
    private val manageOutcome: (Long, LegacyMarketModel, ContextOutcomeModel) -> Unit,
    private val deleteOutcome: (Long, LegacyMarketModel, ContextOutcomeModel) -> Unit,
    private val containsOutcome: (Long) -> Boolean
) {

    /**
     * A null market hides the whole box and returns early. TWO_OUTCOME and TWO_OUTCOME_LONG share
     * the two-column build, while WIN_DRAW_WIN and its HANDICAP variant share the three-column
     * build on line_box_home. Any other style falls through to buildRank.
     */
    fun buildLineHome(itemView: View, market: LegacyMarketModel?, contextOutcomeModel: ContextOutcomeModel): View {
        if (market == null) {
            itemView.findViewById<View>(R.id.box_market).visibility = View.GONE
            return itemView
        }
        itemView.findViewById<View>(R.id.box_market).visibility = View.VISIBLE
        market.let {
            // With null outcome models nothing is inflated, so the box is shown with whatever
            // children it already held.
            if (market.outcomeModels != null) {
                when (market.style) {
                    "TWO_OUTCOME_LONG" -> buildTwoColumnMarket(inflateMarketView(itemView, R.layout.line_box_rank), market, contextOutcomeModel)
                    "WIN_DRAW_WIN" -> buildThreeColumnMarket(inflateMarketView(itemView, R.layout.line_box_home), market, contextOutcomeModel)
                    "TWO_OUTCOME" -> buildTwoColumnMarket(inflateMarketView(itemView, R.layout.line_box_rank), market, contextOutcomeModel)
                    "WIN_DRAW_WIN_HANDICAP" -> buildThreeColumnMarket(inflateMarketView(itemView, R.layout.line_box_home), market, contextOutcomeModel)
                    else -> buildRank(inflateMarketView(itemView, R.layout.line_box_rank), market, contextOutcomeModel)
                }
            }
        }
        return itemView
    }

    private fun inflateMarketView(itemView: View, layout: Int): View {
        val box = itemView.findViewById<FrameLayout>(R.id.box_market)
        val inf = LayoutInflater.from(itemView.context)
        // Clearing first keeps repeated binds of a recycled item from stacking layouts. Inflating
        // with attachToRoot false and then adding the child gives it the box's layout params.
        box.removeAllViews()
        val child = inf.inflate(layout, box, false)
        child.findViewById<View>(R.id.market_name).visibility = View.GONE//hide market name
        child.findViewById<View>(R.id.box_nb_market).visibility = View.GONE
        box.addView(child)
        return child
    }


    private fun buildThreeColumnMarket(boxView: View, market: LegacyMarketModel, contextOutcomeModel: ContextOutcomeModel): View {
        // Stays true only if all three outcomes are hidden, which then reveals more_bet.
        var hidden = true
        //handle column
        for (i in 0..2) {
            // Reads indices 0 to 2 directly, so the market must hold at least three outcome
            // models.
            val outcome = market.outcomeModels[i]
            // Slot ids are resolved by name at runtime: i = 0 looks up item_box_outcome_1, and i =
            // 2 looks up item_box_outcome_3.
            val resId = boxView.resources.getIdentifier("item_box_outcome_${i + 1}", "id", boxView.context.packageName)
            val vOutcome = boxView.findViewById<OutcomeView>(resId)
            if (outcome.isHidden) {
                vOutcome.hideOutcome(false)
                // Hidden outcomes are handed to deleteOutcome on every build, not only when they
                // first become hidden.
                deleteOutcome(outcome.id, market, contextOutcomeModel)
            } else {
                hidden = false
                // The outer slots get the outcome description and the numbers 1 and 2. The middle
                // slot shows only N and gets no label from this code.
                if (i == 0 || i == 2) {
                    vOutcome.setOutcomeLabel(outcome.desc)
                    vOutcome.setNumText(if (i == 0) "1" else "2")
                } else {
                    vOutcome.setNumText("N")
                }
                // The cast requires the OutcomeView to implement LegacyOutcomeContract.View. The
                // trailing lambda rebuilds the whole box, so all three slots are refreshed
                // together rather than just this one.
                CombiboostOutcomePresenter(vOutcome as LegacyOutcomeContract.View, manageOutcome, deleteOutcome, containsOutcome)
                    .onBindOutcome(outcome, market, contextOutcomeModel) {
                        buildThreeColumnMarket(boxView, market, contextOutcomeModel)
                    }
            }
        }
        boxView.findViewById<TextView>(R.id.more_bet).visibility = if (hidden || market.isHidden) View.VISIBLE else View.GONE
        return boxView
    }

    private fun buildTwoColumnMarket(boxView: View, market: LegacyMarketModel, contextOutcomeModel: ContextOutcomeModel): View {
        var hidden = true
        //hide third outcome
        val thirdOutcomeId = boxView.resources.getIdentifier("item_box_outcome_3", "id", boxView.context.packageName)
        val vOutcome = boxView.findViewById<OutcomeView>(thirdOutcomeId)
        vOutcome.hideOutcome(true)

        for (i in 0..1) {
            // Reads indices 0 and 1, so at least two outcome models are required.
            val outcome = market.outcomeModels[i]
            val resId = boxView.resources.getIdentifier("item_box_outcome_${i + 1}", "id", boxView.context.packageName)
            val vOutcome = boxView.findViewById<OutcomeView>(resId)
            if (outcome.isHidden) {
                vOutcome.hideOutcome(false)
                deleteOutcome(outcome.id, market, contextOutcomeModel)
            } else {
                hidden = false
                // Unlike the three-column build, both slots show the description and no number
                // text is set.
                vOutcome.setOutcomeLabel(outcome.desc)
                CombiboostOutcomePresenter(vOutcome as LegacyOutcomeContract.View, manageOutcome, deleteOutcome, containsOutcome)
                    .onBindOutcome(outcome, market, contextOutcomeModel) {
                        buildTwoColumnMarket(boxView, market, contextOutcomeModel)
                    }
            }
        }
        boxView.findViewById<TextView>(R.id.more_bet).visibility = if (hidden || market.isHidden) View.VISIBLE else View.GONE
        return boxView
    }


    /**
     * Draws two valid outcomes in slots 1 and 2 and a third or placeholder in slot 3; missing ones
     * are hidden, and "hidden" stays true only when none is valid.
     */
    private fun buildRank(boxView: View, market: LegacyMarketModel, contextOutcomeModel: ContextOutcomeModel): View {
        var hidden = true
        // Only the first two slots come from this loop. Slot 3 is handled below because it depends
        // on the total count.
        for (i in 0..1) {

            val resId = boxView.resources.getIdentifier("item_box_outcome_${i + 1}", "id", boxView.context.packageName)
            val vOutcome = boxView.findViewById<OutcomeView>(resId)
            // Works from validOutcomeModels instead of the raw outcome models, and binds without a
            // rebuild lambda.
            if (market.validOutcomeModels.size > i) {
                hidden = false
                CombiboostOutcomePresenter(vOutcome as LegacyOutcomeContract.View, manageOutcome, deleteOutcome, containsOutcome)
                    .onBindOutcome(market.validOutcomeModels[i], market, contextOutcomeModel)
                vOutcome.setOutcomeLabel(market.validOutcomeModels[i].desc)
            } else {
                vOutcome.hideOutcome(true)
            }
        }

        //third outcome or more
        val resId = boxView.resources.getIdentifier("item_box_outcome_3", "id", boxView.context.packageName)
        val vOutcome = boxView.findViewById<OutcomeView>(resId)
        // Slot 3 depends on the valid count. With 0, 1 or 2 outcomes it is hidden, and with
        // exactly 3 it binds the third outcome. With more than 3 (say 5) it becomes an unclickable
        // "..." placeholder whose background follows the market's suspended state.
        if (hidden) {
            vOutcome.hideOutcome(true)
        } else if (market.validOutcomeModels.size == 3) {
            vOutcome.setOutcomeLabel(market.validOutcomeModels[2].desc)
            CombiboostOutcomePresenter(vOutcome as LegacyOutcomeContract.View, manageOutcome, deleteOutcome, containsOutcome)
                .onBindOutcome(market.validOutcomeModels[2], market, contextOutcomeModel)
        } else if (market.validOutcomeModels.size > 3) {
            vOutcome.hideOutcomeLabel(false)
            vOutcome.hideVariationRating()
            vOutcome.setPrice("...")
            vOutcome.setNotClickable()
            if (market.isSuspended) {
                vOutcome.setOutcomeBackground(R.drawable.green_shape_disabled_white)
                vOutcome.setNumBackground(R.drawable.ic_cote_suspended)
            } else {
                vOutcome.setOutcomeBackground(R.drawable.green_shape_white)
                vOutcome.setNumBackground(R.drawable.ic_cote)
            }
        } else {
            vOutcome.hideOutcome(true)
        }
        boxView.findViewById<TextView>(R.id.more_bet).visibility = if (hidden || market.isHidden) View.VISIBLE else View.GONE
        return boxView
    }
}
