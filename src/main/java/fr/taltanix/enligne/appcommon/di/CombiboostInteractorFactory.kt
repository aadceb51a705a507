/*
 * Builds a CombiboostInteractor from a repository qualified by "combiboost", PDJ and multi
 * interactors fetched under "default" with parameter suppliers, and the token interactor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.combiboost.models.CombiboostInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class CombiboostInteractorFactory(
        private val di: DIConfig
) : (DIParameters) -> CombiboostInteractor {

    override fun invoke(it: DIParameters) = CombiboostInteractor(
            di.get<BasketContract.Repository>("combiboost"),
            di.get<BasketContract.PDJInteractor>("default", CombiboostParametersFirst),
            di.get<BasketContract.MultiInteractor>("default", CombiboostParametersSecond),
            di.get<TokenContract.Interactor>()
    )
}
