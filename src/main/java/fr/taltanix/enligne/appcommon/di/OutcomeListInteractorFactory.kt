/*
 * Builds a new OutcomeListInteractor on each call around the outcome repository resolved from the
 * container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.outcome.list.models.OutcomeListInteractor

/**
 * Builds an outcome list interactor over the outcome repository; the parameters are unused.
 */
@Suppress("RecursivePropertyAccessor")
class OutcomeListInteractorFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
OutcomeListInteractor) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.outcome.list.models.OutcomeListInteractor {
        // Resolved through the repository contract rather than the concrete class, so the
        // registered binding decides the implementation.
        val repository = di.get<OutcomeContract.Repository>()
        // The interactor itself is created here on every call; only the repository comes from the
        // container.
        return OutcomeListInteractor(repository)
    }
}
