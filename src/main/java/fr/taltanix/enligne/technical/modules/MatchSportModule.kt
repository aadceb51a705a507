/*
 * Sport event module over LegacyEventModel that uses NextModule's constructor without a date, so
 * no time range is sent, and that tags the query with eType=G.
 */
package fr.taltanix.enligne.technical.modules

import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.technical.type.AppModuleType
import fr.taltanix.modules.core.technical.types.ModuleType

class MatchSportModule(page: Int?) : NextModule<LegacyEventModel>(page, LegacyEventModel::class.java) {

    override fun getType(): ModuleType {
        return AppModuleType.SPORT_EVENT_TYPE
    }

    override fun getUrlParams(): String? {
        var params = super.getUrlParams()
        // NextModule always returns a non-empty query, so the ampersand branch is the one taken
        // here.
        if (params == null || params.isEmpty()) {
            params = ""
        } else {
            params += "&"
        }
        params += "eType=G"
        return params
    }
}
