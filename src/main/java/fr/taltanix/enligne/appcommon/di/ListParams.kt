/*
 * Supplies parameters holding "list"; MarketListPresenterProvider resolves its outcome presenter
 * with these.
 */
package fr.taltanix.enligne.appcommon.di

internal object ListParams : () -> DIParameters {

    override fun invoke(): DIParameters {
        return parametersOf("list")
    }
}
