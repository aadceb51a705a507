/*
 * Decides whether georestriction blocks the user. It returns a message when access is denied,
 * returns null otherwise, and passes repository failures through.
 */
package fr.taltanix.enligne.appcommon.georestriction.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.georestriction.contracts.GeorestrictionContract
import fr.taltanix.enligne.appcommon.helpers.PselResult

class GeorestrictionInteractor(
    val diConfig: DIConfig
) : GeorestrictionContract.Interactor {

    /**
     * Resolved from DIConfig on first use, so the binding only needs to exist by the first call.
     */
    private val repository : GeorestrictionContract.Repository by lazy {
        diConfig.get<GeorestrictionContract.Repository>()
    }

    override suspend fun georestriction(): PselResult<String?> {
        var message : String? = null
        // When the check is disabled, nothing is fetched and the result is a success with null.
        if (repository.isGeorestrictionEnabled()) {
            when (val result = repository.getGeorestriction()) {
                is PselResult.PselSuccess -> {
                    // Only a false access sets the message; with true access it stays null.
                    when (result.value.access) {
                        false -> message = result.value.message
                    }
                }
                is PselResult.PselFailure -> return PselResult.PselFailure(result.pselError)
            }
        }
        // A null message means access was allowed or the check was disabled.
        return PselResult.PselSuccess(message)
    }
}
