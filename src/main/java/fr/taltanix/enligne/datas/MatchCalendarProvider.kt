/*
 * Provides lists of LegacyEventModel calendar events under the calendar event type id, naming
 * MatchCalendarModule as its module class.
 */
package fr.taltanix.enligne.datas

import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.technical.modules.MatchCalendarModule
import fr.taltanix.enligne.technical.type.AppModuleType

class MatchCalendarProvider : CalendarProvider<List<LegacyEventModel>>() {
    override fun getTypeId(): String {
        return AppModuleType.CALENDAR_EVENT_TYPE.id
    }

    protected override fun getModuleClass(): Class<*> {
        return MatchCalendarModule::class.java
    }
}
