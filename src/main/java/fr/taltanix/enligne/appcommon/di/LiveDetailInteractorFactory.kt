/*
 * Builds a LiveDetailInteractor from the DIConfig itself and the token interactor, looked up under
 * the key "TokenContractInteractor" with the "default" name and empty parameters; a binding that
 * is not a TokenContract.Interactor fails the cast, and the DIParameters are unused.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.live.detail.models.LiveDetailInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

/**
 * Factory that builds a [fr.taltanix.enligne.appcommon.live.detail.models.LiveDetailInteractor] from
 * [DIParameters].
 */
public class LiveDetailInteractorFactory(private val di: DIConfig) : (DIParameters) -> LiveDetailInteractor {

  public override fun invoke(it: DIParameters): LiveDetailInteractor =
      LiveDetailInteractor(di, di.`get`("${TokenContract.Interactor::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}", "default", { DIParameters() }) as TokenContract.Interactor)
}
