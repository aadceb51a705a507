/*
 * Builds a CashoutInteractor with a quote repository that always answers one successful quote,
 * CashoutSuccess(1, 25f), and a token interactor that runs each request at once with the token
 * "token" and an empty tracing list. The other three collaborators are bare Mockito mocks. One
 * processing transaction with a stake of 10 and returns of 30 goes through computeCashoutInfos,
 * and the first model's gainRatio must be 0.875 within 1e-6.
 */
package fr.taltanix.enligne.appcommon.historic

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutInteractor
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutQuoteRequests
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutQuoteResult
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.models.TransactionEntity
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.mockito.Mockito.mock

class CashoutGainRatioTest {

    /**
     * Kotlin delegation makes executeWithToken the only real member; every other call forwards to
     * a Mockito mock, which gives default answers.
     */
    private val tokenInteractor = object : TokenContract.Interactor by mock(TokenContract.Interactor::class.java) {
        override suspend fun <T> executeWithToken(params: UniversalLinkedMap<String, Any>,
                                                  request: suspend (token: String, tracing: MutableList<String>) -> PselResult<T>) =
            request("token", mutableListOf())
    }
    private val quotes = object : CashoutContract.Repository by mock(CashoutContract.Repository::class.java) {
        override suspend fun getQuote(token: String, accountId: Long, request: CashoutQuoteRequests): PselResult<List<CashoutQuoteResult>> =
            PselResult.PselSuccess(listOf(CashoutQuoteResult.CashoutSuccess(1, 25f)))
    }

    /**
     * Parses a fixed transaction with the given id, which also sets the sportsbook reference to R
     * followed by that id; transaction(1) gives id 1 and reference R1.
     */
    private fun transaction(id: Long) = Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(TransactionEntity.serializer(),
        """{"id":$id,"type":"SIMPLE","typeDescription":"Simple","createdDateTime":"2026-12-14T10:00:00Z","statusDateTime":"2026-12-14T10:00:00Z",
        "status":"PROCESSING","sportsbookReference":"R$id","isFreeBet":false,"totalStake":10,"returns":30,"totalPrice":3,
        "subBets":[],"outcomes":[],"reward":null}""")

    @Test
    fun theGaugeClimbsToTheReturnsAboveTheStake() {
        val interactor = CashoutInteractor(quotes, mock(TransactionContract.Repository::class.java), mock(TokenContract.RepositoryAuth::class.java),
            mock(LiveContract.Interactor::class.java), tokenInteractor)

        // The cast fails the test with ClassCastException if the interactor answers anything but a
        // success.
        val models = (runBlocking { interactor.computeCashoutInfos(listOf(transaction(1)), null) }
                as PselResult.PselSuccess).value

        assertEquals(0.875f, models[0].gainRatio, 1e-6f)
    }
}
