package fr.taltanix.enligne.appcommon.settings.models

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract

/**
 * Class used to gather the business logic of the param feature.
 *
 * @param repository repository allowing to store | reactivate | check about the digitalId activation status from the cache.
 * @param catalog Lets you recover the ViePriveeUrl from the catalog.
 * @param digitalIdProvider Used to find the digitalId status & type.
 */
class SettingsInteractor(
    private val repository: SettingsContract.Repository,
    private val catalog: CatalogContract.Provider,
    private val digitalIdProvider: SettingsContract.DigitalIdProvider
): SettingsContract.Interactor {

    ////////////////// VARIABLES //////////////////
    private var authentOnStartActivated: Boolean // Authentication on start status
    /**
     * Both flags are read once, at construction; later calls to activateDigitalId or
     * activateAuthentOnStart write to the repository and update these fields as well.
     */
    private var digitalIdActivated: Boolean // Digital Id status

    init {
        // A key never stored, or one erased by resetAuthentOnStart, reads as null and is taken
        // here as false.
        authentOnStartActivated = repository.authentOnStart ?: false
        digitalIdActivated = repository.digitalId ?: false
    }

    override fun activateDigitalId(isActive: Boolean) {
        repository.setDigitalId(isActive)
        digitalIdActivated = isActive
    }

    override fun activateAuthentOnStart(isActive: Boolean) {
        repository.setAuthentOnStart(isActive)
        authentOnStartActivated = isActive
    }

    override fun reactivateDigitalId(isActive: Boolean) {
        repository.setReactivatedDigitalId(isActive)
    }

    ////////////////// GETTERS //////////////////
    override val webViewUrl get() = catalog.viePriveeUrl
    /**
     * The stored choice only counts while the provider still reports AUTHORIZED, so revoking
     * permission at system level switches the digitalId off without any write to the cache.
     */
    override val isDigitalIdActivated: Boolean
        get() {
            val authorization = digitalIdProvider.authorization
            return digitalIdActivated && authorization == SettingsContract.DigitalIdAuthorization.AUTHORIZED
        }
    override val type get() = digitalIdProvider.type
    override val authorization get() = digitalIdProvider.authorization
    /**
     * Unlike the two cached fields, this is read from the repository on every access, so a
     * reactivation shows up at once.
     */
    override val isDigitalIdReactivated         get() = repository.reactivateDigitalId ?: false
    override val isAuthentOnStartActivated      get() = authentOnStartActivated
    override val isDigitalIdFullyConfigured: Boolean
        get() {
            val type = digitalIdProvider.type
            val authorization = digitalIdProvider.authorization
            // Any status other than NOT_ENROLLED passes, including DENIED and NO_PERMISSION, so
            // fully configured does not mean authorized.
            return (type != SettingsContract.DigitalIdType.NONE) && authorization != SettingsContract.DigitalIdAuthorization.NOT_ENROLLED
        }
}
