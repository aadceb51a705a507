/*
 * Generic presenter contract that adds no methods and binds to the base live detail View.
 */
package fr.taltanix.enligne.appcommon.live.detail.contracts

interface LiveDetailGenericContract {
    interface Presenter : LiveDetailContract.Presenter<LiveDetailContract.View>
}
