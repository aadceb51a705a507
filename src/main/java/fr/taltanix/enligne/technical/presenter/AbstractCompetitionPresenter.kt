/*
 * Turns the sport headers delivered by a data provider into one flat row list for a collapsible
 * competition screen, and answers the view's row count, row type and binding calls from that list.
 * onSuccess builds the rows with every header open and each event's first market cut to three
 * outcomes plus a more/less toggle. Header and toggle clicks then insert or remove rows in place.
 * headerState and marketState keep the open/closed choices so that rows rebuilt on expand match
 * them. After each splice the view is told the changed range, then refresh re-notifies later
 * header and toggle rows.
 */
package fr.taltanix.enligne.technical.presenter

import androidx.appcompat.app.AppCompatActivity

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.datas.models.LegacyMarketModel
import fr.taltanix.enligne.datas.models.LegacyOutcomeModel
import fr.taltanix.enligne.datas.models.SportModel
import fr.taltanix.enligne.listeners.DataProviderListener
import fr.taltanix.enligne.new_struct.platform.router.DetailRouter
import fr.taltanix.enligne.technical.contract.CompetitionContract
import fr.taltanix.enligne.technical.contract.CompetitionContract.CompetitionType
import fr.taltanix.enligne.technical.contract.CompetitionContract.UpdateType
import fr.taltanix.enligne.technical.contract.CompetitionEventContract
import fr.taltanix.enligne.technical.contract.GenericContract
import fr.taltanix.enligne.technical.contract.LegacyOutcomeContract

abstract class AbstractCompetitionPresenter : GenericPresenter<CompetitionContract.View>(),
        CompetitionContract.Presenter, DataProviderListener<List<SportModel>> {

    // Flattened rows: SportModel headers, LegacyEventModel events, LegacyOutcomeModel outcomes and Boolean more/less toggles
    private val data = mutableListOf<Any>()
    /**
     * Open state per header id; every header added in onSuccess starts open (true).
     */
    private val headerState = hashMapOf<Long, Boolean>()
    /**
     * Expanded state per first-market id; false means only three outcomes are shown. Only markets
     * that have a toggle row get an entry.
     */
    private val marketState = hashMapOf<Long, Boolean>()
    companion object {
        private const val defaultOutcomeNumberDisplayed = 3
    }

    override fun onSuccess(values: List<SportModel>) {
        data.clear()

        for (header in values) {
            if (header.events.size == 0) {
                continue
            }
            headerState[header.id] = true
            data.add(header)
            for (event in header.events) {
                data.add(event)
                // Only the first market of each event is used, so every event needs at least one
                // market. With 5 outcomes, o1..o3 are added, the loop breaks at index 2, and a
                // false toggle follows. With exactly 3 outcomes it breaks with no toggle.
                for ((index, outcome) in  event.marketModels[0].validOutcomeModels.withIndex()) {
                    data.add(outcome)
                    if (index + 1 >= defaultOutcomeNumberDisplayed) {
                        if (event.marketModels[0].validOutcomeModels.size > defaultOutcomeNumberDisplayed) {
                            marketState[event.marketModels[0].id] = false
                            data.add(false)
                        }
                        break
                    }
                }
            }
        }
        view?.updateCompetitionData()
    }

    override fun onError(message: String) {
        view?.errorCompetition(message)
    }

    override fun getItemCount(): Int {
        // An empty list still yields a NO_DATA row at 0 and a footer at 1. Otherwise the footer
        // sits after the last data row, e.g. 10 rows give 11 items with the footer at 10.
        return if (data.isEmpty()) 2 else data.size + 1
    }

    override fun getCompetitionType(position: Int): CompetitionType {
        // The footer index mirrors getItemCount. Boolean toggle rows fall through to MORE.
        return if (position == if (data.isEmpty()) 1 else data.size) {
            CompetitionType.FOOTER
        } else if (data.size == 0) CompetitionType.NO_DATA
        else when (data[position]) {
            is SportModel -> CompetitionType.HEADER
            is LegacyEventModel -> CompetitionType.EVENT
            is LegacyOutcomeModel -> CompetitionType.OUTCOME
            else -> CompetitionType.MORE
        }
    }

    override fun onBindCompetitionData(position: Int, view: CompetitionContract.HeaderView) {
        val header = data[position] as SportModel
        view.setCount("(${header.events.size})")
        view.setTitle(header.desc)
        view.setSportIcon("ic_${header.code.toLowerCase()}")
        view.setIsOpen(headerState[header.id]!!)
        view.setClick {
            // The state is flipped before clickHeaderAction, which reads the new value to choose
            // insert or remove. The header row itself is then notified so it redraws its open
            // indicator.
            headerState[header.id] = !headerState[header.id]!!
            clickHeaderAction(header, position, headerState[header.id]!!)
            this@AbstractCompetitionPresenter.view?.updateCompetitionData(position)
        }
        // Adjacent headers, which appear once headers are closed, are drawn as one stack. The
        // shape and 10 top margin mark the first or only header of a run. The size check avoids
        // reading past the last row.
        val upperElement = position != 0 && data[position - 1] is SportModel
        val lowerElement = position != data.size - 1 && data[position + 1] is SportModel
        if (upperElement && lowerElement) {
            view.setBackground(R.drawable.dark_blue_shape_middle_with_divider)
            view.setMarginTop(0)
        } else if (upperElement) {
            view.setBackground(R.drawable.dark_blue_shape_bottom_with_divider)
            view.setMarginTop(0)
        } else if (lowerElement) {
            view.setBackground(R.drawable.dark_blue_shape_top_with_divider)
            view.setMarginTop(10)
        } else {
            view.setBackground(R.drawable.dark_blue_shape)
            view.setMarginTop(10)
        }
    }

    private fun clickHeaderAction(header: SportModel, position: Int, isOpen: Boolean) {
        var nbAdd = 0
        var nbRemove = 0
        for (event in header.events) {
            // Opening inserts at a growing offset after the header. Closing always removes at
            // position + 1 because the rows below shift up. The same counting walk therefore
            // removes exactly the rows opening would insert, as long as the rows match
            // marketState.
            if (isOpen) data.add(position + 1 + nbAdd, event) else data.removeAt(position + 1)
            nbAdd++
            for ((index, outcome) in event.marketModels[0].validOutcomeModels.withIndex()) {
                if (isOpen) data.add(position + 1 + nbAdd, outcome) else data.removeAt(position + 1)
                nbAdd++
                if (index + 1 >= defaultOutcomeNumberDisplayed && marketState.containsKey(event.marketModels[0].id) && !marketState[event.marketModels[0].id]!!) {
                    break
                }
            }
            if (event.marketModels[0].validOutcomeModels.size > defaultOutcomeNumberDisplayed) {
                // The toggle is reinserted with its stored state, so an expanded market comes back
                // showing "less".
                if (isOpen) data.add(position + 1 + nbAdd, marketState[event.marketModels[0].id]!!) else data.removeAt(position + 1)
                nbAdd++
            }
        }
        // nbAdd counts rows for both directions. Example: one event whose 5-outcome market is
        // collapsed gives 1 + 3 + 1 = 5 rows. nbRemove stays 0, so closing refreshes from position
        // + 1.
        view?.updateCompetitionData(position + 1, nbAdd, if (isOpen) UpdateType.ADDED else UpdateType.REMOVED)
        refresh(position + 1 + if (isOpen) nbAdd else nbRemove)
    }

    override fun onBindCompetitionData(position: Int, view: CompetitionEventContract.View) {
        val event = data[position] as LegacyEventModel
        CompetitionEventPresenter(view).onBindEvent(event)
    }

    override fun onBindCompetitionData(
            position: Int,
            view: GenericContract.ViewHolder<LegacyOutcomeContract.View>
    ) {
        // The next row decides the shape: BOTTOM when this outcome precedes a header, event or
        // footer, MIDDLE when another outcome or a toggle follows.
        view.setRelativePosition(when (getCompetitionType(position + 1)) {
            CompetitionType.HEADER,
            CompetitionType.EVENT,
            CompetitionType.FOOTER -> {
                GenericContract.RelativePosition.BOTTOM
            }
            else -> {
                GenericContract.RelativePosition.MIDDLE
            }
        })
        val event = getCurrentEvent(position).second
        val outcome = data[position] as LegacyOutcomeModel
        // Built from the owning event, found by walking up the rows. The location prefix is
        // getLocation() followed by "_".
        val contextOutcomeModel = ContextOutcomeModel(
                getLocation() + "_",
                getCurrentEvent(position).second.path.run {
                    fr.taltanix.enligne.appcommon.event.common.models.PathModel(
                            category,
                            league,
                            sport
                    )
                },
                event.code,
                false,
                event.marketModels[0].desc,
                event.desc,
                event.marketModels[0].isCashout,
                event.promos.isNotEmpty()
        )
        // An empty LegacyMarketModel is passed; market description and cashout flag travel in the
        // context model.
        OutcomePresenter(view.view).onBindOutcome(outcome, LegacyMarketModel(), contextOutcomeModel)
        // The click context is cast to AppCompatActivity before the event detail screen is opened.
        view.setClick { context ->
            DetailRouter(context as AppCompatActivity).showDetail(event.toEventModel())
        }
    }

    override fun onBindCompetitionData(position: Int, view: CompetitionContract.MoreView) {
        // true means the market is expanded and the row offers "less"; false means it is collapsed
        // and offers "more".
        val toggle = data[position] as Boolean
        if (toggle) {
            view.setContent(AppApplication.application.getString(R.string.display_less_bet))
            view.setClick {
                data[position] = false
                val (index, event) = getCurrentEvent(position)
                // Removes index - 4 rows above the toggle, moving upward as it shrinks. Example:
                // event at p-7, o1..o6 at p-6..p-1, so index is 7. i = 1..3 removes o6 at p-1,
                // then o5 at p-2, then o4 at p-3, leaving the toggle at p-3.
                for (i in 1 until index - defaultOutcomeNumberDisplayed) {
                    data.removeAt(position - i)
                }
                this@AbstractCompetitionPresenter.view?.updateCompetitionData(
                        position - (index - 1 - defaultOutcomeNumberDisplayed),
                        index - 1 - defaultOutcomeNumberDisplayed,
                        UpdateType.REMOVED
                )
                marketState[event.marketModels[0].id] = false
                refresh(position - (index - 1 - defaultOutcomeNumberDisplayed))
            }
        } else {
            view.setContent(AppApplication.application.getString(R.string.display_more_bet))
            view.setClick {
                data[position] = true
                // A collapsed toggle is expected to sit three outcomes below its event, so the
                // event is at position - 4.
                val event = data[position - 4] as LegacyEventModel
                // Inserting the last size - 3 outcomes, in reverse, at the same index pushes the
                // toggle down and leaves them in order. Example: for 5 outcomes, o5 then o4 are
                // inserted, giving o4, o5, toggle.
                for ((index, outcome) in event.marketModels[0].validOutcomeModels.reversed().withIndex()) {
                    if (index < event.marketModels[0].validOutcomeModels.size - defaultOutcomeNumberDisplayed) {
                        data.add(position, outcome)
                    }
                }
                this@AbstractCompetitionPresenter.view?.updateCompetitionData(
                        position,
                        event.marketModels[0].validOutcomeModels.size - defaultOutcomeNumberDisplayed,
                        UpdateType.ADDED
                )
                marketState[event.marketModels[0].id] = true
                refresh(position + (event.marketModels[0].validOutcomeModels.size - defaultOutcomeNumberDisplayed))
            }
        }
    }

    /**
     * Walks upward until an event row. index is the distance, so index - 1 outcomes lie between
     * them. There must be an event row above the position.
     */
    private fun getCurrentEvent(position: Int): Pair<Int, LegacyEventModel> {
        var index = 0
        do {
            index++
        } while(data[position - index] !is LegacyEventModel)
        return Pair(index, data[position - index] as LegacyEventModel)
    }

    /**
     * Header and toggle click lambdas capture their bind-time position, and header backgrounds
     * depend on their neighbours. Every such row at or after a splice is therefore rebound as
     * CHANGED.
     */
    private fun refresh(starIndex: Int) {
        for (i in starIndex until data.size) {
            if (getCompetitionType(i) == CompetitionType.HEADER || getCompetitionType(i) == CompetitionType.MORE)
            view?.updateCompetitionData(i, 1, UpdateType.CHANGED)
        }
    }

    /**
     * Prefix for the outcome context built in the outcome binding; "_" is appended to it.
     */
    abstract fun getLocation(): String
}
