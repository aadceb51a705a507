/*
 * Resolves the tracking repository and the user repository from DIConfig and passes both to
 * AdjustTrackingFactory.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.factories.AdjustTrackingFactory

/**
 * Factory that builds a [fr.taltanix.enligne.appcommon.trackings.atinternet.factories.AdjustTrackingFactory]
 * from [DIParameters].
 */
public class AdjustTrackingFactoryProvider(private val di: DIConfig) : (DIParameters) -> AdjustTrackingFactory {

  /**
   * The keys are "TrackingContractRepository", then "UserContractRepository", in constructor
   * order, each with scope "default" and fresh empty DIParameters; a binding of another type fails
   * the cast with ClassCastException.
   */
  public override fun invoke(it: DIParameters): AdjustTrackingFactory =
      AdjustTrackingFactory(di.`get`("${TrackingContract.Repository::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}", "default", { DIParameters() }) as TrackingContract.Repository, di.`get`("${UserContract.Repository::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}",
          "default", { DIParameters() }) as UserContract.Repository)
}
