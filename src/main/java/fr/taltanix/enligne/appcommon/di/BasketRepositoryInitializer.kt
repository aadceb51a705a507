/*
 * Assembles a BasketRepository from four basket data sources looked up in di; unlike the
 * factories, it is a no-argument initializer.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository

internal class BasketRepositoryInitializer(
        private val di: DIConfig
) : () -> BasketRepository {

    /**
     * Argument order must follow the constructor: simulate, submit, confirm, then check status.
     */
    override fun invoke() = BasketRepository(
            di.get<BasketContract.SimulateDataSource>(),
            di.get<BasketContract.SubmitDataSource>(),
            di.get<BasketContract.ConfirmDataSource>(),
            di.get<BasketContract.CheckStatusDataSource>())
}
