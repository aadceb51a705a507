/*
 * Creates a CashoutRepository that joins a cashout validation source and a confirmation source,
 * each looked up in the DIConfig by contract interface.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutRepository

internal class CashoutRepositoryFactory(private val di: DIConfig) : (DIParameters) -> CashoutRepository {
    override fun invoke(parameters: DIParameters): CashoutRepository {
        // The repository gets whatever implementations are bound to these two contracts, not
        // concrete data source classes, so changing those bindings changes what it uses.
        return CashoutRepository(
            di.get<CashoutContract.ValidateDataSource>(),
            di.get<CashoutConfirmationContract.DataSource>()
        )
    }
}
