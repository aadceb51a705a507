/*
 * Assembles a BasketRepository from four basket data sources. Each source is fetched from DIConfig
 * by a key built from its interface name, the "default" name and EmptyParameters. Lookups run in
 * constructor order: simulate, submit, confirm, then check status. A lookup that throws or a cast
 * that fails stops construction at that argument.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository

/**
 * Fits anywhere a (DIParameters) -> BasketRepository function is expected. Each invocation
 * constructs a new repository instead of caching one.
 */
internal class BasketRepositoryFactory(private val di: DIConfig): (DIParameters) -> BasketRepository {
    // Dependencies are looked up by the last two segments of their qualified class name
    override fun invoke(it: DIParameters): BasketRepository {
        // Keys come out as, for example, "BasketContractSimulateDataSource". The received
        // DIParameters are not forwarded to any dependency.
        return BasketRepository(
                di.get((BasketContract.SimulateDataSource::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as BasketContract.SimulateDataSource,
                di.get((BasketContract.SubmitDataSource::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as BasketContract.SubmitDataSource,
                di.get((BasketContract.ConfirmDataSource::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as BasketContract.ConfirmDataSource,
                di.get((BasketContract.CheckStatusDataSource::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as BasketContract.CheckStatusDataSource
        )
    }
}
