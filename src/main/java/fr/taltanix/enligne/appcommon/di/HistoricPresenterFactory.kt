/*
 * Resolves the catalog provider, tracking interactor, tracking repository, user repository and
 * context repository one after another. For each, it computes a string key, looks it up with empty
 * parameters and casts the result. It then passes all five to a new HistoricPresenter. Nothing is
 * cached, so each call repeats all five lookups.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.historic.common.presenters.HistoricPresenter
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Builds a HistoricPresenter from five collaborators, all resolved under the "default" tag.
 */
class HistoricPresenterFactory(private val di: DIConfig) : (DIParameters) -> HistoricPresenter {
    /**
     * The parameters are never read, so the same five lookups happen whatever the caller passes.
     */
    override fun invoke(parameters: DIParameters): HistoricPresenter {
        // Dependencies are registered under the last two segments of their qualified name
        val providersName = (CatalogContract.Provider::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // For example, CatalogContract.Provider splits into segments ending in CatalogContract and
        // Provider, which gives the key "CatalogContractProvider"; the cast throws
        // ClassCastException if that key holds something else.
        val providersProvider = this.di.get(
            providersName,
            "default",
            EmptyParameters
        ) as CatalogContract.Provider
        
        // TrackingContract.Interactor and TrackingContract.Repository share the contract prefix,
        // so their keys differ only by the last segment.
        val interactorsName = (TrackingContract.Interactor::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // This lookup uses "TrackingContractInteractor", while the repository below uses
        // "TrackingContractRepository".
        val interactorsInteractor = this.di.get(
            interactorsName,
            "default",
            EmptyParameters
        ) as TrackingContract.Interactor
        
        val trackingRepositoryName = (TrackingContract.Repository::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        val trackingRepository = this.di.get(
            trackingRepositoryName,
            "default",
            EmptyParameters
        ) as TrackingContract.Repository
        
        // UserContract.Repository and ContextContract.Repository resolve to different keys because
        // the contract name is part of the key.
        val userRepositoryName = (UserContract.Repository::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        val userRepository = this.di.get(
            userRepositoryName,
            "default",
            EmptyParameters
        ) as UserContract.Repository
        
        // This gives "ContextContractRepository"; a null qualified name, as for an anonymous
        // class, throws AssertionError before any lookup for this key.
        val contextRepositoryName = (ContextContract.Repository::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // A failed cast here stops the build before the presenter is created, after the four
        // earlier lookups have already run.
        val contextRepository = this.di.get(
            contextRepositoryName,
            "default",
            EmptyParameters
        ) as ContextContract.Repository
        
        
        // The three Repository arguments are all positional; swapping them compiles only if their
        // types coincide, so keep this order aligned with the constructor.
        return HistoricPresenter(
            providersProvider,
            interactorsInteractor,
            trackingRepository,
            userRepository,
            contextRepository
        )
    }
}
