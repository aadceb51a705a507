/*
 * Groups the contracts of the notation feature: an interactor that decides whether notation should
 * start and records cancel or finish, a review-form view and presenter pair, and a cache
 * repository for the last notation date.
 */
package fr.taltanix.enligne.appcommon.notation.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract

interface NotationContract {
    interface Interactor {
        fun shouldStartNotation(): Boolean
        fun checkIfIsNewApplicationVersion()
        fun didCancelNotation()
        fun didFinishNotation()
    }

    interface ViewReviewForm {
        fun displayEmailView(recipient: String?)
        fun dismiss()
    }

    interface PresenterReviewForm : BaseContract.Presenter<ViewReviewForm> {
        fun onClickCancel()
        fun onClickSend()
    }

    interface CacheRepository {
        fun getLastDateNotation(): String?
        fun setLastDateNotation(timeStamp: String)
        fun removeLastDateNotation()
    }
}
