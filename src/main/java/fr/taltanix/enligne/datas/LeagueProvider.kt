/*
 * Fetches lists of league EptModel under the league type id, building a LeagueModule from the
 * first parameter.
 */
package fr.taltanix.enligne.datas

import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.technical.modules.AbstractMifyModule
import fr.taltanix.enligne.technical.modules.LeagueModule
import fr.taltanix.enligne.technical.type.AppModuleType

class LeagueProvider : AbstractDataProvider<List<EptModel>>() {
    override fun getTypeId(): String {
        return AppModuleType.LEAGUE_TYPE.id
    }

    protected override fun getModule(vararg params: Any): AbstractMifyModule<*> {
        // Callers must pass at least one param, and the first must be a String, or the index or
        // the cast fails.
        return LeagueModule(params[0] as String)
    }
}
