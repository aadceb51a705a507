/*
 * Assembles a KeepAliveDataSource from the catalog provider and the platform request launcher,
 * both resolved from the DIConfig held by the factory.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.keepalive.models.KeepAliveDataSource
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class KeepAliveDataSourceFactory(private val di: DIConfig) :
  (DIParameters) -> KeepAliveDataSource {
  /**
   * The lookups run on every invoke, in the argument order the KeepAliveDataSource constructor
   * expects.
   */
  override fun invoke(p1: DIParameters): KeepAliveDataSource =
    KeepAliveDataSource(
      di.get<CatalogContract.Provider>(),
      di.get<PlatformContract.RequestLauncher>()
    )
}
