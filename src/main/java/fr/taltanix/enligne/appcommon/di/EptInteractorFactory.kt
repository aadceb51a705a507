/*
 * Creates an EptInteractor from the EPT repository and the token interactor, both resolved from
 * the DI container each time invoke runs. The passed DIParameters are not read.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.ept.models.EptInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class EptInteractorFactory(private val di: DIConfig) : (DIParameters) -> EptInteractor {
    override fun invoke(it: DIParameters): EptInteractor {
        return EptInteractor(
                di.get<EptContract.Repository>(),
                di.get<TokenContract.Interactor>()
        )
    }
}
