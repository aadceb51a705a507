/*
 * Adapts a Lazy OutcomeInBasketInteractor into a container binding function, so the interactor is
 * built only when it is first resolved.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.models.interactors.OutcomeInBasketInteractor

import kotlin.Lazy
import kotlin.reflect.KProperty

/**
 * Hands out the one value held by the Lazy, so every call returns the same interactor; the
 * metadata property is stored but never read.
 */
internal class OutcomeInBasketInteractorLazyGetter(
        private val outcomeInBasketInteractor: Lazy<OutcomeInBasketInteractor>,
        private val outcomeInBasketInteractorMetadata: KProperty<*>
) : (DIParameters) -> OutcomeInBasketInteractor {

    /**
     * Reading value runs the initializer once, and the parameters never affect the result.
     */
    override fun invoke(it: DIParameters) = outcomeInBasketInteractor.value
}
