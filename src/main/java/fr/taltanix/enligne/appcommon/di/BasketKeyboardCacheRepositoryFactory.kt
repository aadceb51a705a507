/*
 * Builds a BasketKeyboardCacheRepository around the cache data source resolved from DIConfig.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.basket.keyboard.repositories.BasketKeyboardCacheRepository

// Bindings are keyed by the last two segments of the contract's qualified name.
internal class BasketKeyboardCacheRepositoryFactory(private val di: DIConfig) : Function1<DIParameters, BasketKeyboardCacheRepository> {
    /**
     * The lookup uses the key "CacheContractDataSource", scope "default" and EmptyParameters; the
     * incoming parameters are not passed on, and any other bound type throws ClassCastException.
     */
    override fun invoke(it: DIParameters) =
        BasketKeyboardCacheRepository(
            di.get(
                (CacheContract.DataSource::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as CacheContract.DataSource
        )
}
