/*
 * Provides lists of LegacyEventModel sport events under the sport event type id, naming
 * MatchSportModule as its module class.
 */
package fr.taltanix.enligne.datas

import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.technical.modules.MatchSportModule
import fr.taltanix.enligne.technical.type.AppModuleType

class MatchSportProvider : NextProvider<List<LegacyEventModel>>() {
    override fun getTypeId(): String {
        return AppModuleType.SPORT_EVENT_TYPE.id
    }

    protected override fun getModuleClass(): Class<*> {
        return MatchSportModule::class.java
    }
}
