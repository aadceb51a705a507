/*
 * Runs two start-up bookkeeping calls when the splash view is bound. Both interactors are fetched
 * from DIConfigManager.diConfig when the presenter is constructed, so the DI configuration must be
 * ready before that.
 */
package fr.taltanix.enligne.new_struct.splashscreen.presenter

import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.splashscreen.contract.SplashScreenAppContract
import fr.taltanix.enligne.technical.presenter.GenericPresenter

class SplashScreenAppPresenter : GenericPresenter<SplashScreenAppContract.View>(), SplashScreenAppContract.Presenter {

    private val platformInteractor: PlatformContract.Interactor = DIConfigManager.diConfig.get<PlatformContract.Interactor>()
    private val notationInteractor: NotationContract.Interactor = DIConfigManager.diConfig.get<NotationContract.Interactor>()

    /**
     * super.bindView runs first so the base presenter holds the view before the interactor calls
     * are made; every bind repeats both calls.
     */
    override fun bindView(view: SplashScreenAppContract.View) {
        super.bindView(view)

        platformInteractor.saveFirstInstallDate()
        notationInteractor.checkIfIsNewApplicationVersion()
    }

}
