/*
 * Serves the cached market's outcomes for the detail screen in the classic style. A hidden market
 * yields no outcomes; otherwise only visible outcomes are returned, and while the market itself is
 * suspended each outcome not yet suspended gets a "suspended" flag on every read.
 */
package fr.taltanix.enligne.appcommon.outcome.detail.models

import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeModel

class OutcomeDetailInteractor(private val repository: OutcomeContract.Repository) :
    OutcomeContract.Interactor {

    companion object {
        const val diName = "detail"
    }

    override val isLive: Boolean
        get() = repository.isLive
    override val style: OutcomeContract.OutcomeStyle
        get() = OutcomeContract.OutcomeStyle.CLASSIC

    override val outcomes: List<OutcomeModel>
        get() = if (repository.getData().isHidden) emptyList() else repository.getData().outcomes.filter { !it.isHidden }.apply {
            forEach {
                if (repository.getData().isSuspended && !it.isSuspended) {
                    it.addFlags("suspended")
                }
            }
        }
}
