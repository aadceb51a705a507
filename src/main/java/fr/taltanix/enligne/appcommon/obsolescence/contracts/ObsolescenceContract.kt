/*
 * Declares the contracts for the obsolescence warning: a main presenter and view that decide
 * whether to show it, an interactor that checks the version, a dialog view and presenter, and a
 * repository that remembers the acknowledgement.
 */
package fr.taltanix.enligne.appcommon.obsolescence.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract

interface ObsolescenceContract {

    interface MainPresenter {
        fun ifNeedShowObsolescenceView()
    }

    interface MainView {
        fun showObsolescenceView()
    }

    interface Interactor {
        fun checkVersion(): Boolean
        fun understood()
    }

    interface View {
        fun show(title: String, message: String, button: String)
        fun dismiss()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun clickButton()
    }

    interface Repository {
        fun isUnderstood(): Boolean
        fun understood()
    }
}
