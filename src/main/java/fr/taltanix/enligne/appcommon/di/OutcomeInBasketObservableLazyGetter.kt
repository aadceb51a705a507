/*
 * Turns a Lazy OutcomeInBasketInteractor into a container binding function that returns the Lazy's
 * value, built on the first resolution.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.models.interactors.OutcomeInBasketInteractor
import kotlin.reflect.KProperty

/**
 * Unlike OutcomeInBasketInteractorLazyGetter, this class reads through getValue and passes the
 * DIParameters as the receiver argument.
 */
internal class OutcomeInBasketObservableLazyGetter(
    private val outcomeInBasketInteractor: Lazy<OutcomeInBasketInteractor>,
    private val outcomeInBasketInteractorMetadata: KProperty<*>
) : (DIParameters) -> OutcomeInBasketInteractor {

    /**
     * Lazy.getValue ignores both arguments, so every call returns one shared instance, created on
     * the first call.
     */
    override fun invoke(it: DIParameters): OutcomeInBasketInteractor =
        outcomeInBasketInteractor.getValue(it, outcomeInBasketInteractorMetadata)
}
