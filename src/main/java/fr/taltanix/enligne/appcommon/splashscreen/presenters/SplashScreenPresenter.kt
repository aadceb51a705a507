/*
 * Drives the splash screen: the view binds, then asks for loading, and the interactor reports each
 * finished service stage back through success or error. Each stage is mapped to a progress value
 * and then to a dialog, a route, or nothing. The interactor, router and deeplink repository are
 * looked up lazily in the DI config, keyed by the last two segments of each contract's qualified
 * name. bindView attaches this presenter as the interactor's callback, and unbindView clears the
 * view so later view updates do nothing.
 */
package fr.taltanix.enligne.appcommon.splashscreen.presenters

import fr.taltanix.enligne.appcommon.base.contracts.DeeplinkContract
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.checkversion.models.CheckversionMode
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.models.extensions.convertToString
import fr.taltanix.enligne.appcommon.splashscreen.contracts.SplashScreenContract

class SplashScreenPresenter(val diConfig: DIConfig) : BasePresenter<SplashScreenContract.View>(), SplashScreenContract.Presenter, SplashScreenContract.InteractorCallback {

    /**
     * Companion
     */
    companion object {

        private const val MESSAGE_SERVICE_UNVAILABLE = "L'application est momentanément indisponible, veuillez réessayer ultérieurement."
        private const val DEFAULT_MESSAGE = "Une erreur est survenue veuillez réessayer."
        private const val OK = "Ok"
        private const val CANCEL = "Annuler"
        private const val RETRY = "Reéssayer"
    }

    /**
     * Interactor
     */
    private val interactor: SplashScreenContract.Interactor by lazy {
        // For a nested contract such as SplashScreenContract.Interactor the key becomes
        // "SplashScreenContractInteractor"; a class without a qualified name throws instead.
        val nameParts = SplashScreenContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")
        this.diConfig.get<SplashScreenContract.Interactor>(nameParts.get(nameParts.size - 2) + nameParts.get(nameParts.size - 1))
    }

    /**
     * Router
     */
    private val router: RouterContract.SplashScreen by lazy {
        // Same key scheme, giving "RouterContractSplashScreen".
        val nameParts = RouterContract.SplashScreen::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")
        this.diConfig.get<RouterContract.SplashScreen>(nameParts.get(nameParts.size - 2) + nameParts.get(nameParts.size - 1))
    }

    /**
     * Deeplink
     */
    private val deeplink: DeeplinkContract.Repository by lazy {
        // Same key scheme, giving "DeeplinkContractRepository".
        val nameParts = DeeplinkContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")
        this.diConfig.get<DeeplinkContract.Repository>(nameParts.get(nameParts.size - 2) + nameParts.get(nameParts.size - 1))
    }
    /**
     * Override functions
     */
    override fun load() {
        interactor.load()
    }

    override fun retry() {
        interactor.retry()
    }

    override fun exit() {
        router.exitApplication()
    }

    override fun bindView(view: SplashScreenContract.View) {
        this.view = view
        // Registers this presenter as the receiver of success and error callbacks; it is also the
        // first access that triggers the lazy interactor lookup.
        this.interactor.attach(this)
        view.bindVersion("VR ${this.interactor.getApplicationVersion().convertToString()}")
    }

    override fun unbindView() {
        this.view = null
        this.interactor.detach()
    }

    /**
     * A service-unavailable error only offers OK, which exits the application; any other error
     * offers a retry that re-runs the interactor.
     */
    override fun error(error: PselError) {
        when (error) {
            PselError.SERVICE_UNAVAILABLE -> this.view?.displayMessage(MESSAGE_SERVICE_UNVAILABLE, Pair(OK){this.view?.hideMessage();this.exit()})
            else -> this.view?.displayMessage(DEFAULT_MESSAGE, Pair(RETRY){this.view?.hideMessage();this.interactor.retry()} )
        }
    }

    override fun success(result: SplashScreenContract.Result) {
        // The progress bar moves before the branch, so every stage updates it, END included.
        progress(result.services)
        when (result.services) {
            // The deeplink held by the repository is passed on when the application starts.
            SplashScreenContract.Services.END -> router.startApplication(deeplink.deeplink)
            // If there is no georestriction message, nothing is shown and the splash screen stays
            // on this step.
            SplashScreenContract.Services.GEORESTRICTION -> result.georestrictionResult?.let {
                this.view?.displayMessage(it, Pair(OK){this.view?.hideMessage();this.exit()})
            }
            SplashScreenContract.Services.CHECKVERSION -> result.checkversionResult?.apply {
                // A missing message or url is passed on as an empty string.
                checkversion(this.message?:"", this.mode, this.url?:"")
            }
            else -> {}
        }
    }

    /**
     * check mode of version
     */
    private fun checkversion(message: String,  mode: CheckversionMode, url: String) {

        // INFOS lets the user open the url or cancel, and cancelling tells the interactor to
        // finish the version check. FORCE only offers opening the url, MAINTENANCE only offers
        // exit, and any other mode shows nothing.
        when (mode) {
            CheckversionMode.INFOS -> this.view?.displayMessage(
                message,
                Pair(OK){this.view?.hideMessage();this.router.startExternalUrl(url)},
                Pair(CANCEL){this.view?.hideMessage(); interactor.triggerCheckversionEnd()})
            CheckversionMode.FORCE -> this.view?.displayMessage(message,
                Pair(OK){this.view?.hideMessage();this.router.startExternalUrl(url)})
            CheckversionMode.MAINTENANCE -> this.view?.displayMessage(message,
                Pair(OK){this.view?.hideMessage();this.exit()})
            else -> {}
        }

    }

    /**
     * Display progress of services
     */
    private fun progress(services: SplashScreenContract.Services) {
        // The when is used as an expression without an else branch, so it must cover every
        // Services value; adding one requires a percentage here.
        val progress = when (services) {
            SplashScreenContract.Services.GEORESTRICTION -> 45
            SplashScreenContract.Services.END -> 100
            SplashScreenContract.Services.AUTHENTICATION -> 80
            SplashScreenContract.Services.BASKET -> 80
            SplashScreenContract.Services.CATALOG -> 15
            SplashScreenContract.Services.EPT -> 80
            SplashScreenContract.Services.CHECKVERSION -> 30
            SplashScreenContract.Services.OTHERS -> 80
        }
        this.view?.progress(progress)
    }
}
