package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.models.TransactionRepository

/**
 * Builds a TransactionRepository from the cashout, open-bets and settled-bets data sources.
 */
internal class TransactionRepositoryFactory(private val di: DIConfig) : (DIParameters) -> TransactionRepository {
    override fun invoke(parameters: DIParameters): TransactionRepository {
        // Dependencies are registered under the last two segments of their qualified name
        val sourcesName = (CashoutContract.ListDataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // The key is "CashoutContractListDataSource"; a registration under plain "DataSource"
        // would not match.
        val sourcesRemoteDataSource = this.di.get(
            sourcesName,
            "default",
            EmptyParameters
        ) as CashoutContract.ListDataSource
        
        val sources1Name = (OpenBetsContract.DataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        val sources1DataSource = this.di.get(
            sources1Name,
            "default",
            EmptyParameters
        ) as OpenBetsContract.DataSource
        
        // The contract here is SettledBetsContracts, plural, so the key is
        // "SettledBetsContractsDataSource".
        val sources2Name = (SettledBetsContracts.DataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        val sources2DataSource = this.di.get(
            sources2Name,
            "default",
            EmptyParameters
        ) as SettledBetsContracts.DataSource
        
        
        // Order cashout, open bets, settled bets must match the constructor.
        return TransactionRepository(
            sourcesRemoteDataSource,
            sources1DataSource,
            sources2DataSource
        )
    }
}
