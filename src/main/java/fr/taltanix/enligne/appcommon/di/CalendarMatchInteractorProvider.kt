/*
 * Builds a CalendarMatchInteractor from the shared DIConfig and its registered
 * TokenContract.Interactor; the supplied DIParameters are never read.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.match.models.CalendarMatchInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class CalendarMatchInteractorProvider(private val di: DIConfig) : (DIParameters) -> CalendarMatchInteractor {
    override fun invoke(it: DIParameters) = CalendarMatchInteractor(
        di,
        di.get<TokenContract.Interactor>()
    )
}
