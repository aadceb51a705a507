/*
 * Passes the app-crashed flag straight through to the crash repository from DIConfig, adding no
 * logic of its own.
 */
package fr.taltanix.enligne.appcommon.platform.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.platform.contracts.CrashContrat

class CrashInteractor(
    diConfig: DIConfig
) : CrashContrat.Interactor {

    /**
     * Resolved on first use, not at construction, so the repository need only be registered before
     * the first flag call.
     */
    private val crashRepository by lazy { diConfig.get<CrashContrat.Repository>() }

    override fun getAppHasCrashed(): Boolean {
        return crashRepository.appHasCrashed
    }

    override fun setAppHasCrashed(value: Boolean) {
        crashRepository.appHasCrashed = value
    }
}
