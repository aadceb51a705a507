/*
 * Builds a BasketSystemPresenter from four container lookups, all under the "default" name with
 * EmptyParameters. It follows the multi presenter's wiring, but has no catalog provider and puts
 * the system interactor first.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.presenters.BasketSystemPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class BasketSystemPresenterProvider(private val di: DIConfig):(DIParameters) -> BasketSystemPresenter {
    /**
     * The passed parameters are ignored. Within each let, the implicit it is the split qualified
     * name, so BasketContract.Mediator is looked up under "BasketContractMediator". A contract
     * type without a qualified name throws AssertionError, and a mismatched registration throws
     * ClassCastException.
     */
    override fun invoke(it: DIParameters): BasketSystemPresenter = BasketSystemPresenter(
        di.get(BasketContract.SystemInteractor::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as BasketContract.SystemInteractor,
        di.get(BasketKeyboardContract.StoringValueInteractor::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as BasketKeyboardContract.StoringValueInteractor,
        di.get(BasketContract.Mediator::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as BasketContract.Mediator,
        di.get(PlatformContract.NumberFormatter::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as PlatformContract.NumberFormatter
    )
}
