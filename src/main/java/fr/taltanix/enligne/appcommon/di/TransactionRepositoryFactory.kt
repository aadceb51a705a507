/*
 * Builds a TransactionRepository from three history data sources that it resolves from DIConfig
 * under the "default" tag. It passes them in the order cashout, open bets, settled bets. Each key
 * joins the last two segments of the contract's qualified name, and each result is cast to the
 * contract type before use.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.models.TransactionRepository

/**
 * Builds a TransactionRepository from the cashout, open-bets and settled-bets data sources.
 */
internal class TransactionRepositoryFactory(private val di: DIConfig) : (DIParameters) -> TransactionRepository {
    /**
     * parameters is ignored, since the three lookups all send EmptyParameters.
     */
    override fun invoke(parameters: DIParameters): TransactionRepository {
        // Dependencies are registered under the last two segments of their qualified name
        val cashoutListDataSourceName = (CashoutContract.ListDataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // The key is "CashoutContractListDataSource"; a registration under plain "DataSource"
        // would not match.
        val cashoutListDataSource = this.di.get(
            cashoutListDataSourceName,
            "default",
            EmptyParameters
        ) as CashoutContract.ListDataSource
        
        // The key is "OpenBetsContractDataSource", built from the DataSource nested in
        // OpenBetsContract.
        val openBetsDataSourceName = (OpenBetsContract.DataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // A missing or differently typed registration here stops the build before the settled-bets
        // lookup runs.
        val openBetsDataSource = this.di.get(
            openBetsDataSourceName,
            "default",
            EmptyParameters
        ) as OpenBetsContract.DataSource
        
        // The contract here is SettledBetsContracts, plural, so the key is
        // "SettledBetsContractsDataSource".
        val settledBetsDataSourceName = (SettledBetsContracts.DataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // The cast is to the plural SettledBetsContracts.DataSource, the same type the key was
        // built from.
        val settledBetsDataSource = this.di.get(
            settledBetsDataSourceName,
            "default",
            EmptyParameters
        ) as SettledBetsContracts.DataSource
        
        
        // Order cashout, open bets, settled bets must match the constructor.
        return TransactionRepository(
            cashoutListDataSource,
            openBetsDataSource,
            settledBetsDataSource
        )
    }
}
