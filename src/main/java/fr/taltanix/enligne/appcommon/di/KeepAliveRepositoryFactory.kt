/*
 * Creates a KeepAliveRepository on each invoke. It wraps whatever the DIConfig binds to
 * KeepAliveContract.DataSource, which is the repository's only dependency.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.keepalive.contracts.KeepAliveContract
import fr.taltanix.enligne.appcommon.keepalive.models.KeepAliveRepository

internal class KeepAliveRepositoryFactory(private val di: DIConfig) :
  (DIParameters) -> KeepAliveRepository {
  override fun invoke(p1: DIParameters): KeepAliveRepository =
    KeepAliveRepository(
      di.get<KeepAliveContract.DataSource>()
  )
}
