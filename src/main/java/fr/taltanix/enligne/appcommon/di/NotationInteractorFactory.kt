/*
 * Builds a NotationInteractor by handing it the whole DIConfig, which leaves dependency lookups to
 * the interactor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.notation.models.NotationInteractor

internal class NotationInteractorFactory(private val di: DIConfig) :
  (DIParameters) -> NotationInteractor {

  override fun invoke(p1: DIParameters): NotationInteractor = NotationInteractor(di)

}
