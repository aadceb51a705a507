/*
 * Builds a BasketSettingsPresenter from the basket-settings interactor and the tracking
 * interactor, both resolved from DIConfig.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.basket.settings.presenters.BasketSettingsPresenter
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

// Bindings are keyed by the last two segments of the contract's qualified name.
internal class BasketSettingsPresenterFactory(private val di: DIConfig) : Function1<DIParameters, BasketSettingsPresenter> {
    /**
     * The keys are "BasketSettingsContractInteractor", then "TrackingContractInteractor", in
     * constructor order, each with scope "default" and EmptyParameters; the incoming parameters
     * are ignored. A contract without a qualified name throws AssertionError, and a binding of
     * another type throws ClassCastException.
     */
    override fun invoke(it: DIParameters) =
        BasketSettingsPresenter(
            di.get(
                (BasketSettingsContract.Interactor::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as BasketSettingsContract.Interactor,
            di.get(
                (TrackingContract.Interactor::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as TrackingContract.Interactor
        )
}
