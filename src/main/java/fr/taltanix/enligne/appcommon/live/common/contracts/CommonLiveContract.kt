/*
 * Declares the single call that stops a running live refresh loop.
 */
package fr.taltanix.enligne.appcommon.live.common.contracts

interface CommonLiveContract {
    interface Interactor {
        fun stopRefreshLive()
    }
}
