/*
 * Builds a LivePresenter for one location. The location is read from the incoming parameters.
 * Seven collaborators are then fetched from the container by string keys made from each contract's
 * qualified name, all under the "default" qualifier. Only the market list presenter lookup
 * receives location-aware parameters, through a LiveLocationParameters instance; every other
 * lookup gets EmptyParameters. The container itself goes in as the first constructor argument.
 * Each call performs fresh lookups, so whether collaborators are shared between presenters depends
 * on how each binding is registered.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.live.list.presenters.LivePresenter
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

// Bindings are keyed by the last two segments of the contract's qualified name.
internal class LivePresenterFactory(private val di: DIConfig) : Function1<DIParameters, LivePresenter> {
    /**
     * The first parameter is taken as the location string, and a wrong type fails its cast here.
     * It is passed only to the MarketListContract.Presenter lookup, wrapped as
     * "<location>_en_direct". The other six lookups get EmptyParameters parameters, so only the
     * market list sees the location. The presenter also receives the container itself, so it can
     * resolve further bindings later. Keys follow the usual rule: RouterContract.Detail resolves
     * under "RouterContractDetail", and a type without a qualified name throws an AssertionError.
     * The arguments go to LivePresenter in order, so changing the constructor order means changing
     * this list to match.
     */
    override fun invoke(parameters: DIParameters): LivePresenter {
        // The declared String type on the variable sets the type argument that component1 is asked
        // for.
        val location: String = parameters.component1()
        // Arguments are evaluated left to right, so the lookups run in the listed order and the
        // first one that throws stops the rest. For location "home", the first lookup is
        // get("MarketListContractPresenter", "default", LiveLocationParameters("home")). The
        // parameters object is passed without being invoked, so "home_en_direct" is built only if
        // the container calls it. The next key is "LiveContractInteractor".
        return LivePresenter(
            di,
            di.get(
                (MarketListContract.Presenter::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                LiveLocationParameters(location)
            ) as MarketListContract.Presenter,
            di.get(
                (LiveContract.Interactor::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as LiveContract.Interactor,
            di.get(
                (UserContract.Repository::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as UserContract.Repository,
            di.get(
                (RouterContract.Detail::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as RouterContract.Detail,
            di.get(
                (MarketContract.Interactor::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as MarketContract.Interactor,
            di.get(
                (PlatformContract.TimeProvider::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as PlatformContract.TimeProvider,
            di.get(
                (CatalogContract.Provider::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as CatalogContract.Provider
        )
    }
}
