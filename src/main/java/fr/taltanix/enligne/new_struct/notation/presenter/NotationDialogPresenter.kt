/*
 * Forwards the rating dialog's button clicks to the notation interactor: a positive click reports
 * the rating as finished, a negative one as cancelled.
 */
package fr.taltanix.enligne.new_struct.notation.presenter

import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.notation.contract.NotationDialogContract
import fr.taltanix.enligne.technical.presenter.GenericPresenter

class NotationDialogPresenter: GenericPresenter<NotationDialogContract.View>(), NotationDialogContract.Presenter {
    /**
     * Resolved from the DI container when the presenter is constructed.
     */
    private val interactor = DIConfigManager.diConfig.get<NotationContract.Interactor>()

    override fun onDialogPositiveClick() {
        interactor.didFinishNotation()
    }

    override fun onDialogNegativeClick() {
        interactor.didCancelNotation()
    }

}
