/*
 * Returns a fresh BasketMediator on every call, using no dependencies or parameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.presenters.BasketMediator

internal object BasketMediatorFactory : (DIParameters) -> BasketMediator {

    override fun invoke(it: DIParameters) = BasketMediator()
}
