package fr.taltanix.enligne.appcommon.best.models

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.models.extensions.sort
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

/**
 * Class used to make interaction with the BestRepository
 * @param bestRepository The BestRepository
 */
class BestInteractor(private val bestRepository: BestContract.Repository,
                     private val favoriteInteractor: FavoriteContract.Interactor,
                     private val userRepository: UserContract.Repository,
                     private val tokenInteractor: TokenContract.Interactor
): BestContract.Interactor {

    /**
     * Get a list of the best sports events, sorted when the user is connected
     *
     * @return A success response that contains a list of events or
     * a failure response in case of an error
     */
    suspend override fun getBest(): PselResult<List<EventModel>> {
        // The params built by getParams are handed to executeWithToken, which supplies the token
        // and params passed to the repository call.
        return tokenInteractor.executeWithToken(getParams()) { token, params ->
            when(val result = bestRepository.getBest(token, params)) {
                is PselResult.PselSuccess -> when {
                    // Sorting with favorites only applies to a connected user; otherwise the
                    // success is returned unchanged, and a failure always passes through as is.
                    userRepository.isConnected() -> {
                        // A new success is built so the sorted list keeps the token returned by
                        // the repository.
                        PselResult.PselSuccess(
                            sort(result.value, favoriteInteractor),
                            result.token
                        )
                    }
                    else -> result
                }
                is PselResult.PselFailure -> result
            }
        }
    }

    /**
     * Builds the fixed query parameters for the best request; a new map is created on every call,
     * so callers never share state.
     */
    private fun getParams(): UniversalLinkedMap<String, Any> {
        val params: UniversalLinkedMap<String, Any> = UniversalLinkedMap()
        params["home"] = 1
        params["showPromotions"] = true
        return params
    }
}
