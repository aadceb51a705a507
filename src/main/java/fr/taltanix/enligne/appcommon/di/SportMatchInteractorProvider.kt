/*
 * Creates a SportMatchInteractor from DIConfig, the registered token interactor, and an Int taken
 * from the first DIParameters value, which is passed last.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.match.models.SportMatchInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class SportMatchInteractorProvider(private val di: DIConfig) : (DIParameters) -> SportMatchInteractor {
    override fun invoke(parameters: DIParameters): SportMatchInteractor = parameters.component1<Int>().let {
        SportMatchInteractor(
            di,
            di.get<TokenContract.Interactor>(),
            it
        )
    }
}
