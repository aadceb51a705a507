/*
 * Calendar module for LegacyEventModel data, built with a date and a page, that reports the
 * calendar event type and appends eType=G to the parent's query string.
 */
package fr.taltanix.enligne.technical.modules

import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.technical.type.AppModuleType
import fr.taltanix.modules.core.technical.types.ModuleType
import java.util.Date

class MatchCalendarModule(currentDate: Date, page: Int?) : CalendarModule<LegacyEventModel>(currentDate, page, LegacyEventModel::class.java) {

    override fun getType(): ModuleType {
        return AppModuleType.CALENDAR_EVENT_TYPE
    }

    override fun getUrlParams(): String? {
        var params = super.getUrlParams()
        // The ampersand is added only when the parent returned something, so the query never
        // begins with a separator.
        if (params == null || params.isEmpty()) {
            params = ""
        } else {
            params += "&"
        }
        params += "eType=G"
        return params
    }
}
