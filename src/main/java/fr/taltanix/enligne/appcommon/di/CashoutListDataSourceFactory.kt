/*
 * Creates a CashoutListDataSource each time it is invoked, taking both dependencies from the
 * DIConfig rather than from the call's parameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutListDataSource
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class CashoutListDataSourceFactory(private val di: DIConfig) : (DIParameters) -> CashoutListDataSource {
    override fun invoke(parameters: DIParameters): CashoutListDataSource {
        // The argument order is positional: the catalog provider first, then the request launcher,
        // in the same pattern as the other cashout data source factories.
        return CashoutListDataSource(
            di.get<CatalogContract.Provider>(),
            di.get<PlatformContract.RequestLauncher>()
        )
    }
}
