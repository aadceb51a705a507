/*
 * Creates a CashoutDataSource each time it is invoked, building it only from the catalog provider
 * and request launcher in the DIConfig, whatever parameters are passed.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutDataSource
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class CashoutDataSourceFactory(private val di: DIConfig) : (DIParameters) -> CashoutDataSource {
    override fun invoke(parameters: DIParameters): CashoutDataSource {
        // The catalog provider comes first and the request launcher second, matching the
        // constructor's order.
        return CashoutDataSource(
            di.get<CatalogContract.Provider>(),
            di.get<PlatformContract.RequestLauncher>()
        )
    }
}
