/*
 * Creates a SettledBetsDataSource on each call from the catalog provider and request launcher
 * resolved in the DIConfig, the same pair OpenBetsDataSourceFactory uses; parameters are ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.historic.settledBets.models.SettledBetsDataSource
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class SettledBetsDataSourceFactory(private val di: DIConfig) : (DIParameters) -> SettledBetsDataSource {
  override fun invoke(it: DIParameters): SettledBetsDataSource = SettledBetsDataSource(
      di.get<CatalogContract.Provider>(),
      di.get<PlatformContract.RequestLauncher>()
)
}
