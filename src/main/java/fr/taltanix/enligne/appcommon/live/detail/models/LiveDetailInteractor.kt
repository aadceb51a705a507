/*
 * Loads one live event's detail and keeps it current. getLive starts a request through the
 * inherited launch, and its results reach success with an initial flag: the first result is
 * stored, and later ones are merged into it as diffs. Results and errors reach the attached
 * callback on the main thread, so attach should come before getLive. detach clears the callback
 * and stops the refresh.
 */
package fr.taltanix.enligne.appcommon.live.detail.models

import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.live.common.models.CommonLiveInteractor
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class LiveDetailInteractor(diConfig: DIConfig, tokenInteractor: TokenContract.Interactor): CommonLiveInteractor<LiveModel?>(diConfig, tokenInteractor), LiveDetailContract.Interactor {

    private val respository: LiveDetailContract.Repository by lazy {
        diConfig.get<LiveDetailContract.Repository>()
    }

    private val contextRepository : ContextContract.Repository by lazy {
        diConfig.get<ContextContract.Repository>()
    }

    /**
     * Current merged model. It is null until an initial result arrives, and stays null if that
     * result was null.
     */
    private var data : LiveModel? = null

    private var callback : LiveDetailContract.InteractorCallback? = null

    /**
     * Time of the last handled result, used to age the stored clock before a diff is applied.
     */
    private var lastRequestTime: Long? = null

    private fun getParams() : UniversalLinkedMap<String, Any> {
        val responseLimits = UniversalLinkedMap<String, Any>()
        responseLimits.put("ext", 1)
        responseLimits["showMarketDisplayTypeGroups"] = true
        responseLimits["showPromotions"] = true
        return responseLimits
    }

    override fun getLive(id: Long) {
        // The id is sent with an l prefix, so 42 becomes l42.
        launch({ getParams() }) { token, params, toBasket ->
            respository.getLive(token, "l$id", toBasket, params)
        }
    }

    override fun savePage() {
        contextRepository.save(ContextContract.Page.DETAIL_LIVE)
    }

    override fun attach(callback: LiveDetailContract.InteractorCallback) {
        this.callback = callback
    }

    override fun detach() {
        this.callback = null
        stopRefreshLive()
    }

    override suspend fun success(data: LiveModel?, initial: Boolean) {
        if(initial) {
            this.data = data

        }else{
            this.data?.let {
                // Time elapsed since the previous result, or 0 if there was none. For example, a
                // previous result at 100 and now at 130 adds 30 seconds to the stored time.
                val delay = lastRequestTime?.let { timeProvider.getCurrentTime() - it } ?: 0L
                it.time.addSeconds(delay.toInt())

                // Direction marks left by the previous update are cleared before the new diff is
                // applied.
                it.event.markets.forEach { market ->
                    market.outcomes.forEach { outcome ->
                        outcome.resetDir()
                    }
                }
                data?.let { data2 ->
                    it.update(data2, isDiff = true)
                }
            }
        }
        lastRequestTime = timeProvider.getCurrentTime()

        doInMain {
            // A missing model, which comes from a null initial result, is reported as
            // MISSING_ARGUMENT.
            if (this@LiveDetailInteractor.data != null) {
                callback?.success(this@LiveDetailInteractor.data  as LiveModel)
            } else {
                callback?.error(PselError.MISSING_ARGUMENT)
            }
        }
    }


    override suspend fun notifyError(pselError: PselError) {
        doInMain {
            callback?.error(pselError)
        }
    }
}
