/*
 * Supplies new OutcomeRepository instances from the no-argument constructor. No container lookups
 * are needed, so the factory holds no container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeRepository

/**
 * Stateless factory, so a single object serves; each call returns a new repository.
 */
object OutcomeRepositoryFactory : ((DIParameters) -> OutcomeRepository) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeRepository {
        return OutcomeRepository()
    }
}
