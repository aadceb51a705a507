/*
 * Turns a container lookup of the outcome repository into a new OutcomeDetailInteractor on each
 * call.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.outcome.detail.models.OutcomeDetailInteractor

/**
 * Builds an outcome detail interactor over the outcome repository; the parameters are unused.
 */
@Suppress("RecursivePropertyAccessor")
class OutcomeDetailInteractorFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
OutcomeDetailInteractor) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.outcome.detail.models.OutcomeDetailInteractor {
        // Resolved through the repository contract, so both list and detail interactors share
        // whatever binding is registered.
        val repository = di.get<OutcomeContract.Repository>()
        // A new interactor is built on every call; whether the repository is shared depends on how
        // its binding is registered.
        return OutcomeDetailInteractor(repository)
    }
}
