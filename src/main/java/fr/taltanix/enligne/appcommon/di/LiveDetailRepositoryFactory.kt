/*
 * Creates a LiveDetailRepository from the catalog provider and the request launcher, each fetched
 * from the DIConfig by a key made of the last two segments of its contract's qualified name, here
 * "CatalogContractProvider" and "PlatformContractRequestLauncher".
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.live.detail.models.LiveDetailRepository
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * Factory that builds a [fr.taltanix.enligne.appcommon.live.detail.models.LiveDetailRepository] from
 * [DIParameters].
 */
public class LiveDetailRepositoryFactory(private val di: DIConfig) : (DIParameters) -> LiveDetailRepository {

  /**
   * A contract without a qualified name throws AssertionError before any lookup; the incoming
   * DIParameters are ignored and each get receives fresh empty ones.
   */
  public override fun invoke(it: DIParameters): LiveDetailRepository =
      LiveDetailRepository(di.`get`("${CatalogContract.Provider::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}", "default", { DIParameters() }) as CatalogContract.Provider, di.`get`("${PlatformContract.RequestLauncher::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}",
          "default", { DIParameters() }) as PlatformContract.RequestLauncher)
}
