/*
 * Builds a LiveInteractor that receives the DIConfig itself along with the token interactor. This
 * lets it resolve further dependencies on its own rather than having them all passed in here.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.live.list.models.LiveInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class LiveInteractorFactory(private val di: DIConfig) :
  (DIParameters) -> LiveInteractor {
  override fun invoke(p1: DIParameters): LiveInteractor =
    LiveInteractor(
      di,
      di.get<TokenContract.Interactor>()
  )
}
