/*
 * Builds an AdvertInteractor on demand from four collaborators held in a shared DIConfig. The
 * class is itself a function from DIParameters to AdvertInteractor, so it can be stored and called
 * like any other provider. Each call to invoke resolves, in this order, the advert repository,
 * user repository, catalog provider and token interactor by string key, and casts each one to its
 * contract type.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.advert.models.AdvertInteractor
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class AdvertInteractorFactory(
    private val di: DIConfig
): (DIParameters) -> AdvertInteractor {

    // Each dependency is looked up by the last two segments of its qualified class name
    override fun invoke(parameters: DIParameters): AdvertInteractor {
        // If the object stored under a key is not of the expected contract type, the cast throws a
        // ClassCastException before the AdvertInteractor is built.
        return AdvertInteractor(
            advertRepository = (AdvertContract.Repository::class
                .qualifiedName
                ?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")
                    ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                    di.get(
                        key = it
                    ) as AdvertContract.Repository
            },
            userRepository = (UserContract.Repository::class
                    .qualifiedName
                    ?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class")
                        ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                    // This resolves to the key "UserContractRepository". Keys leave out the
                    // package, so any two types whose last two name segments match read the same
                    // entry.
                    di.get(
                        key = it
                    ) as UserContract.Repository
            },
            catalogProvider = (CatalogContract.Provider::class
                .qualifiedName
                ?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")
                    ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                    di.get(
                        key = it
                    ) as CatalogContract.Provider
            },
            tokenInteractor = (TokenContract.Interactor::class
                .qualifiedName
                ?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")
                    ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                    // This resolves to the key "TokenContractInteractor", the same key
                    // BasketInteractorFactory uses for its token interactor.
                    di.get(
                        key = it
                    ) as TokenContract.Interactor
            }
        )
    }

}
