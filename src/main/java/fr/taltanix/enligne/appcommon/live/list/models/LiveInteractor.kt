/*
 * Loads live events through the repository, merges later responses into the held list, and pushes
 * results to two optional listeners. `getLives` stores the filter and starts the inherited
 * `launch` with `getParams`. Outcomes arrive in `success` or `notifyError`. `success` first hands
 * the raw response to the partial observer. It then either replaces the list on an initial load or
 * merges it with `updateLives` using the time since the previous response. For logged-in users it
 * sorts by favorites, then gives the observer the filtered list plus the total count. `detach`
 * clears both listeners and stops the live refresh.
 */
package fr.taltanix.enligne.appcommon.live.list.models

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.live.common.models.CommonLiveInteractor
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.live.list.models.extensions.sort
import fr.taltanix.enligne.appcommon.live.list.models.extensions.updateLives
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class LiveInteractor(private val diConfig: DIConfig, tokenInteractor: TokenContract.Interactor) :
    CommonLiveInteractor<List<LiveModel>>(diConfig, tokenInteractor), LiveContract.Interactor {

    private var observer: LiveContract.Observer? = null
    private var partialObserver: LiveContract.PartialObserver? = null
    private val repository: LiveContract.Repository by diConfig.inject()
    private val userRepository: UserContract.Repository by diConfig.inject()
    /**
     * Holds the last merged and sorted list, never filtered; `getCurrentData` returns exactly
     * this.
     */
    private var currentData: List<LiveModel> = listOf()
    /**
     * Null until the first successful response; a null value makes the merge duration 0.
     */
    private var lastRequestTime: Long? = null
    /**
     * Kept between responses, so every refresh is filtered the same way until the next `getLives`
     * call replaces it, possibly with null.
     */
    private var dataFilteringFunction: ((live: LiveModel) -> Boolean)? = null

    /**
     * Rebuilt on each launch, so `loggedInState` reflects the login status at the moment of the
     * request.
     */
    private fun getParams(): UniversalLinkedMap<String, Any> {
        val result = UniversalLinkedMap<String, Any>()
        result["includeEventsWithNoClock"] = true;
        result["includeHomeBanner"] = true;
        result["loggedInState"] = if (userRepository.isConnected()) "customers" else "guests";
        result["showPromotions"] = true;
        result["tags"] = "psel-news";
        return result
    }


    override fun getLives(dataFilteringFunction: ((live: LiveModel) -> Boolean)?) {
        this.dataFilteringFunction = dataFilteringFunction
        // The block passes the token, params and basket value on to the repository in its own
        // parameter order.
        launch(::getParams) { token, params, toBasket ->
            repository.getLives(token, toBasket, params)
        }
    }

    override fun getCurrentData() = this.currentData

    override fun attach(observer: LiveContract.Observer) {
        this.observer = observer
    }

    override fun attach(partialObserver: LiveContract.PartialObserver) {
        this.partialObserver = partialObserver
    }

    override fun detach() {
        this.observer = null
        this.partialObserver = null
        this.stopRefreshLive()
    }

    override suspend fun success(data: List<LiveModel>, initial: Boolean) {
        // The partial observer sees the response as received, before merging, sorting or
        // filtering.
        this.partialObserver?.partial(data)
        val result = if (initial)
            data
        else {
            // Example: last response at 10000 and now 13000 gives a duration of 3000; the `Long`
            // is truncated by `toInt`.
            val duration = (lastRequestTime?.let { timeProvider.getCurrentTime() - it }
                ?: 0).toInt()
            updateLives(currentData, data, duration)
        }
        this.currentData = result
        // Recorded after the merge so the next duration measures the gap between two responses.
        this.lastRequestTime = timeProvider.getCurrentTime()
        // Guests keep the merge order; only connected users get the favorite-based sort.
        if (userRepository.isConnected()) {
            val favoriteInteractor = diConfig.get<FavoriteContract.Interactor>()
            currentData = sort(currentData, favoriteInteractor)
        }
        val filterData = dataFilteringFunction
        // With a filter, 12 lives of which 4 pass gives `success` the 4 items and a `realCount` of
        // 12.
        if (filterData != null && observer != null) {
            observer?.success(currentData.filter(filterData), currentData.size)
        } else {
            observer?.success(currentData)
        }
    }

    override suspend fun notifyError(pselError: PselError) {
        // Null tells the partial observer that this request failed, as its contract specifies.
        this.partialObserver?.partial(null)
        this.observer?.error(pselError)
    }
}
