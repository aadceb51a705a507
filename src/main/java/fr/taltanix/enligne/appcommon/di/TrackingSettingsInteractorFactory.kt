/*
 * Builds a TrackingSettingsInteractor for the container by resolving its four collaborators one
 * after another from DIConfig, each under the "default" tag with EmptyParameters. Each lookup key
 * joins the last two segments of the contract type's qualified name with no separator. The factory
 * keeps no state between calls, so every invocation asks the container again. A failed lookup or
 * cast ends the build before the constructor runs.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.appcommon.settings.models.TrackingSettingsInteractor

/**
 * Builds a TrackingSettingsInteractor by resolving four collaborators from the container, each
 * under its "default" tag.
 */
class TrackingSettingsInteractorFactory(private val di: DIConfig) : (DIParameters) -> TrackingSettingsInteractor {
    /**
     * The incoming parameters are never read, since all four lookups pass EmptyParameters, so
     * callers cannot steer which instances are built.
     */
    override fun invoke(parameters: DIParameters): TrackingSettingsInteractor {
        // Dependencies are registered under the last two segments of their qualified name
        val trackingSettingsRepositoryName = (TrackingSettingsContract.Repository::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // The key is "TrackingSettingsContractRepository", the enclosing contract plus the nested
        // type name.
        val trackingSettingsRepository = this.di.get(
            trackingSettingsRepositoryName,
            "default",
            EmptyParameters
        ) as TrackingSettingsContract.Repository
        
        // A nested type has a qualified name with at least two segments, so the size-2 index never
        // goes negative here.
        val providersName = (CatalogContract.Provider::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // Lookups run in the order written, so if one registration is absent the ones after it are
        // never requested.
        val providersProvider = this.di.get(
            providersName,
            "default",
            EmptyParameters
        ) as CatalogContract.Provider
        
        // The qualified name splits into segments ending in BasketContract and Repository, and
        // joining those two gives the key "BasketContractRepository".
        val basketRepositoryName = (BasketContract.Repository::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        val basketRepository = this.di.get(
            basketRepositoryName,
            "default",
            EmptyParameters
        ) as BasketContract.Repository
        
        // qualifiedName is null only for local or anonymous classes, and in that case an
        // AssertionError ends the build.
        val authenticationRepositoryName = (AuthenticationContract.Repository::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // Each cast throws ClassCastException if the registration under this key returns a
        // different type, failing the whole construction.
        val authenticationRepository = this.di.get(
            authenticationRepositoryName,
            "default",
            EmptyParameters
        ) as AuthenticationContract.Repository
        
        
        // Argument order must match the TrackingSettingsInteractor constructor; the four values
        // are positional, not named.
        return TrackingSettingsInteractor(
            trackingSettingsRepository,
            providersProvider,
            basketRepository,
            authenticationRepository
        )
    }
}
