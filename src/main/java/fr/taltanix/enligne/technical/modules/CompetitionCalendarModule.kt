/*
 * Calendar module for SportModel data that reports the calendar type and adds the eType=R filter
 * to whatever query string the parent calendar module builds.
 */
package fr.taltanix.enligne.technical.modules

import fr.taltanix.enligne.datas.models.SportModel
import fr.taltanix.enligne.technical.type.AppModuleType
import fr.taltanix.modules.core.technical.types.ModuleType
import java.util.Date

class CompetitionCalendarModule(currentDate: Date) : CalendarModule<SportModel>(currentDate, SportModel::class.java) {

    override fun getType(): ModuleType {
        return AppModuleType.CALENDAR_TYPE
    }

    override fun getUrlParams(): String? {
        var params = super.getUrlParams()
        // A null or empty parent query yields just "eType=R", while "a=1" becomes "a=1&eType=R".
        if (params == null || params.isEmpty()) {
            params = ""
        } else {
            params += "&"
        }
        params += "eType=R"
        return params
    }
}
