/*
 * Builds a BestInteractor for the dependency container by resolving its four collaborators from
 * DIConfig by type. The incoming DIParameters are ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.best.models.BestInteractor
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class BestInteractorFactory(
        private val di: DIConfig
) : (DIParameters) -> BestInteractor {
    override fun invoke(it: DIParameters): BestInteractor {
        // The arguments must match the order of the BestInteractor constructor. Each invoke looks
        // every dependency up again, so their lifetimes follow how DIConfig registered each type.
        return BestInteractor(
                di.get<BestContract.Repository>(),
                di.get<FavoriteContract.Interactor>(),
                di.get<UserContract.Repository>(),
                di.get<TokenContract.Interactor>()
        )
    }
}
