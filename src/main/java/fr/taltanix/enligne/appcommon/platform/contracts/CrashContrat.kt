/*
 * Declares interfaces for reading and setting a flag recording whether the app has crashed.
 */
package fr.taltanix.enligne.appcommon.platform.contracts

class CrashContrat {

    interface Interactor {
        fun getAppHasCrashed(): Boolean
        fun setAppHasCrashed(value: Boolean)
    }

    interface Repository {
        var appHasCrashed: Boolean

    }
}
