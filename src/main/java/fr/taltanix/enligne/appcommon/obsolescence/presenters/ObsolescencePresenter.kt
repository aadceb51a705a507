/*
 * Drives the operating-system update popup. Binding a view immediately shows the fixed title,
 * message and button label from the companion object, and sends one tracking event per bind.
 * Clicking the button calls the interactor's understood, then dismisses the view if one is still
 * bound. Both collaborators are resolved lazily from diConfig, each on its first use.
 */
package fr.taltanix.enligne.appcommon.obsolescence.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.obsolescence.contracts.ObsolescenceContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.ObsolescencePopinTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class ObsolescencePresenter(private val diConfig: DIConfig) :
    BasePresenter<ObsolescenceContract.View>(),
    ObsolescenceContract.Presenter {
    companion object {
        const val TITLE = "Mise à jour de votre système d'exploitation"
        const val MESSAGE =
            "Parions Sport En Ligne évolue. Une mise à jour de votre système d'exploitation est indispensable, au risque de ne plus pouvoir utiliser l'application très prochainement."
        const val BUTTON = "J'ai compris"
    }

    /**
     * Looked up only on the first clickButton, so a popup that is never clicked never resolves
     * this interactor.
     */
    private val interactor: ObsolescenceContract.Interactor by lazy {
        diConfig.get<ObsolescenceContract.Interactor>()
    }

    private val trackingPageInteractor: TrackingContract.Interactor by lazy { diConfig.get<TrackingContract.Interactor>() }

    override fun bindView(view: ObsolescenceContract.View) {
        super.bindView(view)
        view.show(TITLE, MESSAGE, BUTTON)
        // Runs on every bindView call, so binding the same presenter twice sends two tracking
        // events.
        trackingPageInteractor.send(ObsolescencePopinTracking(diConfig).get())
    }

    override fun clickButton() {
        interactor.understood()
        // The safe call means a click arriving with no view bound still runs understood but
        // dismisses nothing.
        view?.dismiss()
    }
}
