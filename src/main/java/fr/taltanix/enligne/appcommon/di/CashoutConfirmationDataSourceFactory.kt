/*
 * Creates a CashoutConfirmationDataSource each time it is invoked, using the catalog provider and
 * request launcher held in the shared DIConfig.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutConfirmationDataSource
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class CashoutConfirmationDataSourceFactory(private val di: DIConfig) : (DIParameters) -> CashoutConfirmationDataSource {
    override fun invoke(parameters: DIParameters): CashoutConfirmationDataSource {
        // Arguments are positional: the catalog provider comes first and the request launcher
        // second, so their order must match the constructor.
        return CashoutConfirmationDataSource(
            di.get<CatalogContract.Provider>(),
            di.get<PlatformContract.RequestLauncher>()
        )
    }
}
