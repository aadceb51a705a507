package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.ept.models.EptModel
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * Builds the analytics publisher sent when a filter is applied, like the legacy "filtre" traces:
 * either a calendar day or a validated sport selection on a page.
 */
class FilterTracking private constructor(val publisherModel: PublisherModel?) {

    /**
     * ALL when no sport is selected, so every sport is shown; EMPTY when the selected sports are
     * listed instead.
     */
    enum class Value {
        ALL,
        EMPTY
    }

    /**
     * Labels are kept in square brackets, matching the bracketed date variant built below.
     */
    companion object {
        /**
         * Both constructors share this first argument, so calendar and sport filters report under
         * one name.
         */
        private const val FILTER = "[filtre]"
        private const val CREATION_DATE = "[date]"
        private const val CREATION_SPORT = "[sport]"
        private const val FORMAT_CALENDAR = "[calendrier]"
        private const val VARIANT_ALL = "[tous]"
        /**
         * The pattern passed to TimeProvider.getDate. Changing it changes the variant sent for
         * every date filter.
         */
        private const val DATE_FORMAT = "yyyyMMdd"
    }

    /**
     * Date filter of the calendar; event is the day offset from today, e.g. 0 sends today's date
     * as "[yyyyMMdd]".
     */
    constructor(diConfig: DIConfig, event: Int) : this(
        PublisherModel(
            FILTER,
            creation = CREATION_DATE,
            variant = "[${diConfig.get<PlatformContract.TimeProvider>().getDate(event, DATE_FORMAT)}]",
            format = FORMAT_CALENDAR,
            isTouch = true
        )
    )

    /**
     * Sport filter validated on page; the variant joins the selected sports with "|", e.g.
     * "[football|tennis]".
     */
    constructor(diConfig: DIConfig, page: ContextContract.Page, value: Value, selectedEpts: List<EptModel>) : this(
        PublisherModel(
            FILTER,
            creation = CREATION_SPORT,
            variant = when (value) {
                // The selected list is ignored here: "[tous]" is sent whatever selectedEpts holds.
                Value.ALL -> VARIANT_ALL
                // Each sport's desc is taken in list order. An empty list joins to an empty string
                // before normalisation.
                Value.EMPTY -> selectedEpts.joinToString("|") { it.desc }.ATNormalisation()
            },
            format = page.string.ATNormalisation(),
            isTouch = true
        )
    )
}
