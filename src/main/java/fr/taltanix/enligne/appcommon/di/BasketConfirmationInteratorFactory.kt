/*
 * Builds a BasketConfirmationInterator for the DI container by looking up the Repository
 * registered under the "default" tag and casting it; the DIParameters it receives are ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketConfirmationInterator
import kotlin.reflect.KClass

internal class BasketConfirmationInteratorFactory(private val di: DIConfig) :
    (DIParameters) -> BasketConfirmationInterator {

    // The lookup key is the last two parts of the qualified name, e.g. "BasketContractRepository".
    @Suppress("NOTHING_TO_INLINE")
    private inline fun get(
        type: KClass<*>,
        tag: String
    ): Any? {
        val parts = type.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        // Dependencies are requested with an empty parameter holder, so each is built without
        // caller arguments, and a null or mismatched result fails at the cast in invoke.
        return di.get(
            parts[parts.size - 2] + parts[parts.size - 1],
            tag,
            { emptyParametersHolder() }
        )
    }

    override fun invoke(it: DIParameters): BasketConfirmationInterator =
        BasketConfirmationInterator(
            repository = get(BasketContract.Repository::class, "default") as BasketContract.Repository
        )
}
