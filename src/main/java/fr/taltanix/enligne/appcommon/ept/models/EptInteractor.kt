/*
 * Loads the epts by asking the token interactor to run the repository's load with a token and a
 * fixed set of query filters. getParams builds those filters anew on each call, and whatever
 * executeWithToken returns is handed back to the caller.
 */
package fr.taltanix.enligne.appcommon.ept.models

import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class EptInteractor constructor(
    private val repository: EptContract.Repository,
    private val tokenInteractor: TokenContract.Interactor
) : EptContract.Interactor {
    private fun getParams(): UniversalLinkedMap<String, Any> {
        return UniversalLinkedMap<String, Any>().apply {
            // Several clock states and statuses are sent in one comma-separated value each, and
            // includeAllMarkets is sent as the number 1.
            this["clockStatus"] =
                "NOT_STARTED,STARTED,PAUSED,END_OF_PERIOD,ADJUST,INTERMISSION"
            this["includeAllMarkets"] = 1
            this["status"] = "OPEN,SUSPENDED"
        }
    }

    override suspend fun loadEpt(): PselResult<Boolean> {
        return tokenInteractor.executeWithToken(getParams()) { token, params ->
            repository.loadEpt(token, params)
        }
    }
}
