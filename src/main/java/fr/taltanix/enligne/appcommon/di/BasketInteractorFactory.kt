/*
 * Assembles a BasketInteractor from five collaborators. Four of them are fetched from a shared
 * DIConfig, and the fifth, BasketTracking, is built here from three more lookups. Like the advert
 * factory, the class is a function from DIParameters to its product. Every call to invoke repeats
 * all the lookups and creates a new BasketTracking. Keys are built the same way for each
 * dependency, and each fetched object is cast to its contract type, so a wrongly typed
 * registration fails with a cast exception during invoke.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketInteractor
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BasketInteractorFactory(
    private val di: DIConfig
): (DIParameters) -> BasketInteractor {

    // Each dependency is looked up by the last two segments of its qualified class name
    override fun invoke(parameters: DIParameters): BasketInteractor {
        // Arguments are evaluated top to bottom, so a failing lookup stops construction before
        // later dependencies are requested.
        return BasketInteractor(
            basketRepository = (BasketContract.Repository::class
                .qualifiedName
                ?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")
                    ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                // Example: "fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.Repository"
                // splits into segments whose last two, "BasketContract" and "Repository", give the
                // key "BasketContractRepository". A nested type always has at least two segments,
                // so the index arithmetic stays in range.
                di.get(
                    key = it
                ) as BasketContract.Repository
            },
            tokenInteractor = (TokenContract.Interactor::class
                .qualifiedName
                ?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")
                    ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                di.get(
                    key = it
                ) as TokenContract.Interactor
            },
            trackingInteractor = (TrackingContract.Interactor::class
                .qualifiedName
                ?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")
                    ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                        // TrackingContract.Interactor and TrackingContract.Repository share their
                        // first segment but differ in the last. This gives them the separate keys
                        // "TrackingContractInteractor" and "TrackingContractRepository".
                        di.get(
                            key = it
                        ) as TrackingContract.Interactor
            },
            userRepository = (UserContract.Repository::class
                .qualifiedName
                ?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")
                    ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                    // The user repository is looked up here and again for BasketTracking below.
                    // Both reads use "UserContractRepository", so each receives whatever DIConfig
                    // returns for that key.
                    di.get(
                            key = it
                        ) as UserContract.Repository
            },
            basketTracking = BasketTracking(
                trackerRepository = (TrackingContract.Repository::class
                    .qualifiedName
                    ?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class")
                        ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                        // BasketTracking is built inline as an argument. Its trackerRepository,
                        // userRepository and contextRepository are therefore all resolved before
                        // the BasketInteractor constructor runs.
                        di.get(
                                key = it
                            ) as TrackingContract.Repository
                },
                userRepository = (UserContract.Repository::class
                    .qualifiedName
                    ?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class")
                        ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                        di.get(
                                key = it
                            ) as UserContract.Repository
                },
                contextRepository = (ContextContract.Repository::class
                    .qualifiedName
                    ?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class")
                        ).let { (it[it.size - 2] + it[it.size - 1]) }.let {
                        // This resolves to the key "ContextContractRepository". In this factory,
                        // this dependency is handed only to BasketTracking, not to
                        // BasketInteractor directly.
                        di.get(
                                key = it
                            ) as ContextContract.Repository
                }
            )
        )
    }

}
