/*
 * Builds a BasketMultiPresenter from five container lookups, each under the "default" name and
 * keyed by the last two segments of the contract's qualified name. The caller's parameters are not
 * read. Only the multi interactor receives DefaultParameters; the rest receive EmptyParameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.presenters.BasketMultiPresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * Inside each let block, the implicit it is the split name list, which shadows the invoke
 * parameter also named it. For BasketKeyboardContract.StoringValueInteractor, the key becomes
 * "BasketKeyboardContractStoringValueInteractor". The argument order is multi interactor, storing
 * value interactor, mediator, number formatter, catalog provider. This order must match
 * BasketMultiPresenter's parameters.
 */
internal class BasketMultiPresenterProvider(private val di: DIConfig):(DIParameters) -> BasketMultiPresenter {
    /**
     * The multi interactor reads the basket repository's name from its parameters: the app's basket
     * is the "default" one. A null qualifiedName (anonymous or local type) throws AssertionError,
     * and a registered object of the wrong type fails the cast.
     */
    override fun invoke(it: DIParameters): BasketMultiPresenter = BasketMultiPresenter(
        di.get(BasketContract.MultiInteractor::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", DefaultParameters) as BasketContract.MultiInteractor,
        di.get(BasketKeyboardContract.StoringValueInteractor::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as BasketKeyboardContract.StoringValueInteractor,
        di.get(BasketContract.Mediator::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as BasketContract.Mediator,
        di.get(PlatformContract.NumberFormatter::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as PlatformContract.NumberFormatter,
        di.get(CatalogContract.Provider::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as CatalogContract.Provider
        )
}
