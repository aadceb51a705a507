package fr.taltanix.enligne.appcommon.event.list.presenters.extensions

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.common.models.ImportantInfoModel
import fr.taltanix.enligne.appcommon.event.common.presenters.extensions.bindCommonEvent
import fr.taltanix.enligne.appcommon.event.common.presenters.extensions.bindImportantInfo
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract.EventType.EVENT_RANK
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract.EventType.EVENT_TWO_OUTCOMES
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract.EventType.EVENT_WIN_DRAW_WIN
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract.EventType.IMPORTANT_EVENT_RANK
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract.EventType.IMPORTANT_EVENT_TWO_OUTCOMES
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract.EventType.IMPORTANT_EVENT_WIN_DRAW_WIN
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract.MarketType.TWO_OUTCOMES
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract.MarketType.WIN_DRAW_WIN
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * [EventContract.Presenter.getEventType] Extension of the presenter allowing to compute the returned [EventContract.EventType] by this event.
 *
 *  @param eventModel Model of the event.
 *  @return [EventContract.EventType] a type of the event model.
 */
fun EventContract.Presenter<*>.getEventType(eventModel: EventModel): EventContract.EventType =
    eventModel
        .takeIf { it.markets.isNotEmpty() }
        ?.let {
            // Only the first market decides the layout; later markets never change the type.
            when (it.markets.first().style) {
                // Each style maps to its IMPORTANT_ variant whenever importantInfo is present.
                WIN_DRAW_WIN    ->
                    if (it.importantInfo != null)
                        IMPORTANT_EVENT_WIN_DRAW_WIN
                    else
                        EVENT_WIN_DRAW_WIN
                TWO_OUTCOMES    ->
                    if (it.importantInfo != null)
                        IMPORTANT_EVENT_TWO_OUTCOMES
                    else EVENT_TWO_OUTCOMES
                else            ->
                    if (it.importantInfo != null)
                        // Any style other than win-draw-win or two-outcomes falls back to the rank
                        // layout.
                        IMPORTANT_EVENT_RANK
                    else
                EVENT_RANK
            }
        }
        ?: if (eventModel.importantInfo != null)
            /**
             * An event with no markets also gets the rank layout, important or not.
             */
            IMPORTANT_EVENT_RANK
        else
            EVENT_RANK

/**
 * [EventContract.Binder.bindEvent] Extension of the [EventContract.Binder] allowing to bind the common view and common event data.
 *
 *  @param view         [EventContract.ViewHolder] the view.
 *  @param eventModel   Model of the event.
 *  @param timeProvider Provider used to format the event date.
 *  @param teamSeparator Separator placed between the team names.
 */
fun EventContract.Binder.bindEvent(
    view: EventContract.ViewHolder,
    eventModel: EventModel,
    timeProvider: PlatformContract.TimeProvider,
    teamSeparator: String
) {
    // Common data is bound first, so the two calls below set live mode and date after it.
    bindCommonEvent(view, eventModel, teamSeparator) // Bind common event data
    // List items always show non-live mode here, whatever the event's state.
    view.displayLiveMode(false)
    // The start time is shown as a date relative to now, as formatted by the time provider.
    view.setDate(timeProvider.getRelativeDate(eventModel.start))
}

/**
 * [EventContract.Binder.bindImportantInfoEvent] Extension of the [EventContract.Binder] allowing to bind common view and important information data.
 *
 * @param view                  [ImportantEventContract.ViewHolder] the view.
 * @param importantInfoModel    Model of the important informative event.
 */
fun EventContract.Binder.bindImportantInfoEvent(
    view: ImportantEventContract.ViewHolder,
    importantInfoModel: ImportantInfoModel,
    mediaUrl: String
) {
    // mediaUrl is passed to the shared binder, which is expected to build the image address from
    // it.
    bindImportantInfo(view, importantInfoModel, mediaUrl)
    // The description is set after the shared binding, so it takes effect last.
    view.setDescription(importantInfoModel.description)
}
