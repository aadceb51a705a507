/*
 * Runs the splash-screen startup as a chain of suspend steps: catalog, then version check, then
 * georestriction, then authentication and EPT, reporting each outcome to the attached callback on
 * the main thread. Each later step writes its stage into status before running, so retry() can
 * restart from the stage where the chain stopped. A step returning false ends the chain, and
 * checkversion and georestriction also stop it when their result is non-null. The errors list
 * records which of authentication and EPT failed, and every entry point cancels the previous job
 * before launching a new one.
 */
package fr.taltanix.enligne.appcommon.splashscreen.models

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.checkversion.contracts.CheckversionContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.georestriction.contracts.GeorestrictionContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel
import fr.taltanix.enligne.appcommon.splashscreen.contracts.SplashScreenContract
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The class reponsible for spash screen business logic.
 */
class SplashScreenInteractor(val diConfig: DIConfig) : SplashScreenContract.Interactor {

    /**
     * Nullable so detach can drop it; every call goes through ?., so results arriving after detach
     * are silently discarded.
     */
    private var callback: SplashScreenContract.InteractorCallback? = null
    /**
     * Starts at CATALOG, which retry() does not match, so a retry before any later stage calls
     * load() again.
     */
    private var status = SplashScreenContract.Services.CATALOG
    /**
     * Each dependency is resolved from diConfig on first use rather than at construction.
     */
    private val version: PlatformContract.Version by lazy { diConfig.get<PlatformContract.Version>() }
    private val catalogInteractor: CatalogContract.Interactor by lazy { diConfig.get<CatalogContract.Interactor>() }
    private val checkversionInteractor: CheckversionContract.Interactor by lazy { diConfig.get<CheckversionContract.Interactor>() }
    private val georestrictionInteractor: GeorestrictionContract.Interactor by lazy { diConfig.get<GeorestrictionContract.Interactor>() }
    private val eptInteractor: EptContract.Interactor by lazy { diConfig.get<EptContract.Interactor>() }
    private val authenticationInteractor: AuthenticationContract.Interactor by lazy { diConfig.get<AuthenticationContract.Interactor>() }

    /**
     * Holds the only running chain; load, triggerCheckversionEnd and retry each cancel it before
     * starting another.
     */
    private var job: Job? = null
    /**
     * Holds AUTHENTICATION and EPT after they fail; execOthers reads it on retry to decide what to
     * reload.
     */
    private val errors = ArrayList<SplashScreenContract.Services>()

    override fun attach(callback: SplashScreenContract.InteractorCallback) {
        this.callback = callback
    }

    override fun detach() {
        callback = null
    }

    override fun load() {
        job?.cancel()
        job = CommonScope().launch {
            // load never sets status, so after a catalog failure status stays as it was and
            // retry() goes to its matching branch.
            when (val value = catalogInteractor.getCatalog()) {
                is PselResult.PselSuccess -> {
                    // A successful call carrying false is reported as UNKNOWN and stops the chain.
                    if (value.value) {
                        doInMain {
                            callback?.success(SplashScreenContract.Result(SplashScreenContract.Services.CATALOG))
                        }
                        // Called inside the same coroutine, so the rest of the chain belongs to
                        // this job and is cancelled with it.
                        execCheckversion()
                    } else {
                        doInMain {
                            callback?.error(PselError.UNKNOWN)
                        }
                    }
                }

                is PselResult.PselFailure -> {
                    doInMain {
                        callback?.error(value.pselError)
                    }
                }
            }
        }
    }

    private suspend fun execCheckversion() {
        // Set before the call so a failure here leaves retry() pointing at this step.
        status = SplashScreenContract.Services.CHECKVERSION
        if (!getCheckversion())
            return
        execGeorestriction()
    }

    private suspend fun getCheckversion(): Boolean {
        return when (val value = checkversionInteractor.checkversion()) {
            is PselResult.PselSuccess -> {
                doInMain {
                    callback?.success(
                        SplashScreenContract.Result(
                            SplashScreenContract.Services.CHECKVERSION,
                            value.value
                        )
                    )
                }
                // The result is handed to the callback either way, but only a null value lets the
                // chain continue; a non-null value stops it until triggerCheckversionEnd.
                value.value == null
            }

            is PselResult.PselFailure -> {
                doInMain {
                    callback?.error(value.pselError)
                }
                false
            }
        }
    }

    private suspend fun execGeorestriction() {
        status = SplashScreenContract.Services.GEORESTRICTION
        if (!getGeorestriction())
            return
        // With retry false, both authentication and EPT are loaded whatever errors contains.
        execOthers(false)
    }

    private suspend fun getGeorestriction(): Boolean {
        return when (val value = georestrictionInteractor.georestriction()) {
            is PselResult.PselSuccess -> {
                doInMain {
                    callback?.success(
                        SplashScreenContract.Result(
                            SplashScreenContract.Services.GEORESTRICTION,
                            georestrictionResult = value.value
                        )
                    )
                }
                // As with checkversion, a non-null value is reported and then stops the chain.
                value.value == null
            }

            is PselResult.PselFailure -> {
                doInMain {
                    callback?.error(value.pselError)
                }
                false
            }
        }
    }

    private suspend fun getEpt(): Boolean {
        // Cleared first so the list reflects only this attempt; it is re-added on either kind of
        // failure.
        errors.remove(SplashScreenContract.Services.EPT)
        return when (val value = eptInteractor.loadEpt()) {
            is PselResult.PselSuccess -> {
                // A false result is reported as UNKNOWN and counts as failure for execOthers.
                if (value.value) {
                    doInMain {
                        callback?.success(
                            SplashScreenContract.Result(
                                SplashScreenContract.Services.EPT
                            )
                        )
                    }
                } else {
                    errors.add(SplashScreenContract.Services.EPT)
                    doInMain {
                        callback?.error(PselError.UNKNOWN)
                    }
                }
                value.value
            }

            is PselResult.PselFailure -> {
                errors.add(SplashScreenContract.Services.EPT)
                doInMain {
                    callback?.error(value.pselError)
                }
                false
            }
        }
    }

    private suspend fun execOthers(retry: Boolean = false) {
        status = SplashScreenContract.Services.OTHERS
        // On retry, only the services that previously failed are loaded again
        val authOk = if (errors.contains(SplashScreenContract.Services.AUTHENTICATION) || !retry)
            getAuthentication()
        else
            true
        val eptOk: Boolean
        if (errors.contains(SplashScreenContract.Services.EPT) || !retry)
            eptOk = getEpt()
        else
            eptOk = true
        // END is reported and stored only when both services succeed; otherwise status stays
        // OTHERS so a retry lands back here.
        if (authOk && eptOk) {
            status = SplashScreenContract.Services.END
            doInMain {
                callback?.success(SplashScreenContract.Result(SplashScreenContract.Services.END))
            }
        }
    }

    private suspend fun getAuthentication(): Boolean {
        // Removes any stale entry before the new attempt, matching getEpt.
        if (errors.contains(SplashScreenContract.Services.AUTHENTICATION))
            errors.remove(SplashScreenContract.Services.AUTHENTICATION)
        // This returns a plain Boolean rather than a PselResult, so any failure is reported as
        // UNKNOWN.
        val ok = authenticationInteractor.loadAuthentication()
        if (ok) {
            doInMain {
                callback?.success(SplashScreenContract.Result(SplashScreenContract.Services.AUTHENTICATION))
            }
        } else {
            errors.add(SplashScreenContract.Services.AUTHENTICATION)
            doInMain {
                callback?.error(PselError.UNKNOWN)
            }
        }
        return ok
    }

    override fun triggerCheckversionEnd() {
        // Continues the chain that checkversion stopped with a non-null result, starting at
        // georestriction.
        job?.cancel()
        job = CommonScope().launch {
            execGeorestriction()
        }
    }

    override fun retry() {
        // CATALOG and END fall to the else branch; for example, retrying after END reruns load(),
        // which starts again from the catalog.
        when (status) {
            SplashScreenContract.Services.CHECKVERSION -> {
                job?.cancel()
                job = CommonScope().launch {
                    execCheckversion()
                }
            }

            SplashScreenContract.Services.GEORESTRICTION -> {
                job?.cancel()
                job = CommonScope().launch {
                    execGeorestriction()
                }
            }

            SplashScreenContract.Services.OTHERS -> {
                job?.cancel()
                job = CommonScope().launch {
                    execOthers(true)
                }
            }

            else -> load()
        }
    }

    override fun getApplicationVersion(): AppVersionModel {
        // Reads through the lazily resolved Version dependency, which is created here if nothing
        // else needed it yet.
        return version.applicationVersion
    }
}
