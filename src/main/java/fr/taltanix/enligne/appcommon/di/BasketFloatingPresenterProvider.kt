/*
 * Builds a BasketFloatingPresenter from three container lookups and does not read the parameters
 * it is given. It fetches the basket router and two BasketContract.Observable instances, each
 * keyed by the last two segments of the contract's qualified name.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.presenters.BasketFloatingPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

internal class BasketFloatingPresenterProvider(private val di: DIConfig):(DIParameters) -> BasketFloatingPresenter {
    /**
     * Both observables share the key "BasketContractObservable" and differ only by name, "default"
     * versus "outcomeInBasketDIName". Swapping the names swaps the two constructor arguments.
     */
    override fun invoke(it: DIParameters) = BasketFloatingPresenter(
        di.get(RouterContract.Basket::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as RouterContract.Basket,
        di.get(BasketContract.Observable::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as BasketContract.Observable,
        di.get(BasketContract.Observable::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "outcomeInBasketDIName", EmptyParameters) as BasketContract.Observable
        )
}
