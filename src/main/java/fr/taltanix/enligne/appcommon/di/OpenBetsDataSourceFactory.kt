/*
 * Creates an OpenBetsDataSource on each call from the catalog provider and request launcher
 * resolved in the DIConfig; parameters are ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.historic.openBets.models.OpenBetsDataSource
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class OpenBetsDataSourceFactory(private val di: DIConfig) : (DIParameters) -> OpenBetsDataSource {
  override fun invoke(it: DIParameters): OpenBetsDataSource = OpenBetsDataSource(
      di.get<CatalogContract.Provider>(),
      di.get<PlatformContract.RequestLauncher>()
)
}
