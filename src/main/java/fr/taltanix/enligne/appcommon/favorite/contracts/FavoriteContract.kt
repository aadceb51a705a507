/*
 * Declares paired contracts for favorites: an interactor toggled and queried by eptId, and a
 * token-based repository with a cache, each reporting to an attached callback.
 */
package fr.taltanix.enligne.appcommon.favorite.contracts

import fr.taltanix.enligne.appcommon.favorite.models.FavoriteModel

interface FavoriteContract {
    interface Interactor {
        fun attach(callback: InteractorCallback)
        fun detach()

        fun toggleFavorite(eptId: Long)
        fun isFavorite(eptId: Long): Boolean
    }

    interface InteractorCallback {
        fun success()
        fun error(message: String)
    }

    interface Repository {
        fun attach(callback: RepositoryCallback)
        fun detach()

        fun loadFavorites(token: String, accountId: Long)
        fun getCachedFavorites(): List<FavoriteModel>

        fun addFavorite(token: String, accountId: Long, eptId: Long)
        /**
         * Takes the favorite's own id, not the eptId used when adding.
         */
        fun removeFavorite(token: String, accountId: Long, favId: Long)
    }

    interface RepositoryCallback {
        /**
         * Receives a token, which the interactor saves.
         */
        fun success(token: String)
        fun error(code: Int)
    }
}
