/*
 * League fetches pass a map holding this instance's sport code to the token interactor, which
 * supplies the token and parameters for the sport repository call. Saving a league finds the
 * league's node in the ept tree and stores that node's last child ids, together with the league
 * id, in the filter repository. savePage marks the sport page in the context repository. All four
 * repositories come from diConfig delegates.
 */
package fr.taltanix.enligne.appcommon.offer.sport.models

import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.ept.models.extensions.getLastChildsId
import fr.taltanix.enligne.appcommon.ept.models.extensions.getWithId
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.offer.sport.contracts.SportContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class SportInteractor(diConfig: DIConfig, private val tokenInteractor:TokenContract.Interactor, private val sportCode:String): SportContract.Interactor {

    private val sportRepository by diConfig.inject<SportContract.Repository>()
    private val eptRepository by diConfig.inject<EptContract.Repository>()
    private val filterRepository by diConfig.inject<FilterContract.Repository>()
    private val contextRepository by diConfig.inject<ContextContract.Repository>()

    /**
     * A fresh map is built on every call, so each request carries only the sport code given at
     * construction.
     */
    private fun getParams() : UniversalLinkedMap<String, Any> {
        return UniversalLinkedMap<String, Any>().also {
            it["sportCode"] = sportCode
        }
    }

    override suspend fun getLeagues(): PselResult<List<LeagueModel>> {
        return tokenInteractor.executeWithToken(getParams()){ token, params ->
            sportRepository.getLeagues(token, params)
        }
    }

    override fun saveLeague(league: LeagueModel) {
        // Each ept root is searched for the league id, and the first match is kept; because the
        // sequence is lazy, roots after the first match are not searched.
        val model = eptRepository.getEpt().asSequence().mapNotNull{ it.getWithId(league.id)}.firstOrNull()
        // When no root contains the id, nothing is saved.
        model?.let{
            val childIds = it.getLastChildsId()
            filterRepository.save(childIds, listOf(league.id))
        }
    }

    override fun savePage(){
        contextRepository.save(ContextContract.Page.SPORT)
    }
}
