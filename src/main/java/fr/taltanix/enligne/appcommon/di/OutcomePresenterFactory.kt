/*
 * Builds an OutcomePresenter whose outcome interactor is chosen by a String tag from the
 * parameters, paired with the basket's outcome interactor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.outcome.common.presenters.OutcomePresenter

@Suppress("RecursivePropertyAccessor")
class OutcomePresenterFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
OutcomePresenter) {
    /**
     * Expects the first parameter to be a String tag.
     */
    override operator fun invoke(parameters: DIParameters): OutcomePresenter {
        // For example, a tag "detail" selects the outcome interactor bound under "detail".
        val tag = parameters.component1<String>()
        // The outcome interactor is looked up under the tag passed in the parameters
        val interactor = di.get<OutcomeContract.Interactor>(tag)
        // Looked up without the tag, so every tag gets the same basket binding.
        val outcomeInBasketInteractor = di.get<BasketContract.OutcomeInBasketInteractor>()
        return OutcomePresenter(interactor, outcomeInBasketInteractor)
    }
}
