/*
 * Toggles and checks favorites by eptId against the repository's cached list, fetching a token in
 * a coroutine for each toggle. attach must come first: it keeps the caller's callback and
 * registers this object with the repository. Repository results then come back through success,
 * which saves the returned token, or through error.
 */
package fr.taltanix.enligne.appcommon.favorite.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

import java.util.ConcurrentModificationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FavoriteInteractor(
    private val diConfig: DIConfig
) : FavoriteContract.Interactor, FavoriteContract.RepositoryCallback {

    /**
     * Set by attach and cleared by detach; every report is dropped while it is null.
     */
    private var callback: FavoriteContract.InteractorCallback? = null

    private val tokenRepositoryAuth: TokenContract.RepositoryAuth by lazy {
        diConfig.get<TokenContract.RepositoryAuth>()
    }

    private val tokenRepository: TokenContract.Repository by lazy {
        diConfig.get<TokenContract.Repository>()
    }

    private val favoriteRepository: FavoriteContract.Repository by lazy {
        diConfig.get<FavoriteContract.Repository>()
    }

    /**
     * Holds the latest toggle's coroutine so that the next toggle can cancel it.
     */
    private var job: Job? = null

    override fun toggleFavorite(eptId: Long) {
        // Forces the auth repository to be resolved before the coroutine starts
        tokenRepositoryAuth

        // Read before launching, so the choice between add and remove uses the cache as it is now;
        // a cached entry with eptId 5 and id 12 makes toggleFavorite(5) remove favId 12.
        val favId =  favoriteRepository.getCachedFavorites().firstOrNull { it.eptId == eptId}?.id

        job?.cancel()
        job = CommonScope().launch {
            val result = tokenRepository.getToken()

            doInMain {
                when (result) {
                    is PselResult.PselSuccess -> {
                        // A ConcurrentModificationException from either repository call is
                        // swallowed, so nothing is reported for it.
                        try {
                            if (favId != null){
                                favoriteRepository.removeFavorite(result.value, tokenRepositoryAuth.getAccountId(), favId)

                            } else {
                                favoriteRepository.addFavorite(result.value, tokenRepositoryAuth.getAccountId(), eptId)
                              }
                             } catch (ignore: ConcurrentModificationException) {
                        }
                    }

                    is PselResult.PselFailure -> {
                        callback?.error("Favorite : Missing token")
                    }
                }
            }
        }
    }

    override fun attach(callback: FavoriteContract.InteractorCallback) {
        this.callback = callback
        favoriteRepository.attach(this)
    }

    /**
     * Leaves the repository registration in place; only the caller stops receiving results.
     */
    override fun detach() {
        callback =  null
    }

    override fun success(token: String) {
        tokenRepository.saveToken(token)
        callback?.success()
    }

    /**
     * The int code is dropped, so callers get only a fixed message.
     */
    override fun error(code: Int) {
        callback?.error("PselError")
    }

    override fun isFavorite(eptId: Long): Boolean {
        try {
            // Copies the cached list before searching; a ConcurrentModificationException during
            // the copy yields false.
            val favList = mutableListOf<FavoriteModel>()
            favList.addAll(favoriteRepository.getCachedFavorites())

            return (favList.firstOrNull { it.eptId == eptId } != null)
        } catch (ignore: ConcurrentModificationException) {
        return false
        }
    }
}
