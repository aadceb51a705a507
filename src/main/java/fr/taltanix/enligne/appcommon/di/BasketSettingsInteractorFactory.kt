/*
 * Builds a BasketSettingsInteractor from five dependencies resolved from DIConfig.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.basket.settings.interactors.BasketSettingsInteractor
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

/**
 * Builds a BasketSettingsInteractor from its dependencies resolved in the DI config.
 */
@Suppress("ClassName")
internal class BasketSettingsInteractorFactory(private val di: DIConfig) : (DIParameters) -> BasketSettingsInteractor {

    /**
     * Resolves the dependencies in constructor order on every call, with no key, scope or
     * parameters; whether instances are shared is left to DIConfig's bindings.
     */
    override fun invoke(p: DIParameters): BasketSettingsInteractor {
        return BasketSettingsInteractor(
            di.get<BasketSettingsContract.Repository>(),
            di.get<TokenContract.Interactor>(),
            di.get<TokenContract.RepositoryAuth>(),
            di.get<UserContract.Repository>(),
            di.get<CatalogContract.Provider>()
        )
    }
}
