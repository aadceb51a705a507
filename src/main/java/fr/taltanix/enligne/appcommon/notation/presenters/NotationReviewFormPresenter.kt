/*
 * Handles the review form's two buttons. Cancel dismisses the view. Send reads the feedback
 * recipient from the catalog provider and asks the view to open an email screen addressed to it.
 */
package fr.taltanix.enligne.appcommon.notation.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract

class NotationReviewFormPresenter(private val diConfig: DIConfig) : BasePresenter<NotationContract.ViewReviewForm>(),
    NotationContract.PresenterReviewForm {

    private val catalogProvider by lazy {
        diConfig.get<CatalogContract.Provider>()
    }

    override fun onClickCancel() {
        // When no view is attached, view is null and the click does nothing.
        view?.dismiss()
    }

    override fun onClickSend() {
        // Passed to displayEmailView without a check; that parameter accepts null.
        val feedbackEmailRecipient = catalogProvider.feedbackEmailRecipient
        view?.displayEmailView(feedbackEmailRecipient)
    }
}
