/*
 * Supplies the offer Mediator to the container with no lookups or arguments.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.common.models.Mediator

/**
 * Stateless factory object; each call creates a new Mediator.
 */
object CommonOfferMediatorFactory : ((DIParameters) -> Mediator) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.offer.common.models.Mediator {
        // The parameters are ignored, and nothing is cached between calls.
        return Mediator()
    }
}
