/*
 * Exercises BasketPDJInteractor.submitBet against canned check-status responses, with no network
 * or real token handling. The token interactor passes a fixed token straight to the request. The
 * basket repository stub reports its stake field as the total stake, and its submit and confirm
 * both return the shared submitted entity. Each test stubs the user's connection and purse, sets
 * the stake, then assigns submitted before calling submitBet.
 */
package fr.taltanix.enligne.appcommon.basket

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.Promotion
import fr.taltanix.enligne.appcommon.basket.models.entities.CheckStatusEntity
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.PDJTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.`when`
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify

class BetSlipRulesTest {

    /**
     * Every other member falls through to a Mockito mock. executeWithToken calls the request
     * lambda at once with "token" and an empty tracing list, so submitBet reaches the basket
     * repository directly.
     */
    private val tokenInteractor = object : TokenContract.Interactor by mock(TokenContract.Interactor::class.java) {
        override suspend fun <T> executeWithToken(params: UniversalLinkedMap<String, Any>,
                                                  request: suspend (token: String, tracing: MutableList<String>) -> PselResult<T>) =
            request("token", mutableListOf())
    }
    private val user = mock(UserContract.Repository::class.java)
    private val auth = mock(AuthenticationContract.Interactor::class.java)
    /**
     * Must be assigned before submitBet runs, because submit and confirm dereference it with !!
     * and would throw a NullPointerException while it is still null.
     */
    private var submitted: CheckStatusEntity? = null
    private val basket = object : BasketContract.Repository by mock(BasketContract.Repository::class.java) {
        // Backs getCurrentTotalStake and stays null until a test assigns it, for example 2.5 in
        // both tests below.
        var stake: Double? = null
        override fun getCurrentTotalStake() = stake
        override suspend fun submit(token: String, accountId: Long): PselResult<CheckStatusEntity> {
            return PselResult.PselSuccess(submitted!!)
        }
        override suspend fun confirm(token: String, accountId: Long, sessionId: String, transactionIds: List<Long>,
                                     promotionOffers: List<Promotion>): PselResult<CheckStatusEntity> {
            return PselResult.PselSuccess(submitted!!)
        }
    }
    private val pdj = BasketPDJInteractor(basket, tokenInteractor, mock(TokenContract.RepositoryAuth::class.java),
        mock(TokenContract.Repository::class.java), user, auth, mock(TrackingContract.Interactor::class.java),
        mock(PDJTracking::class.java), mock(TrackingContract.AdjustFactory::class.java), mock(TrackingContract.AccengageFactory::class.java))

    /**
     * With strictMode off, the parser accepts JSON keys that the serializer does not declare. The
     * result is one REJECTED_ABP transaction whose only message carries the given code.
     */
    private fun rejectedWith(code: String) = Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(CheckStatusEntity.serializer(),
        """{"potentialReturns":0,"totalBetSlipStake":2.5,"potentialRewards":[],"transactions":[{"id":1,"payoutOdds":1.5,
        "betDatas":[],"subTypeDescription":"Simple","totalStake":"2.5","cashoutEligible":false,"subBets":[],"subTypeGroup":"SINGLE",
        "status":{"status":"REJECTED_ABP"},"messages":[{"code":"$code","description":"refus"}]}]}""")

    /**
     * Builds one PROCESSED transaction with a single bet line. The stake text is inserted into
     * totalStake as it stands, so passing "" gives an empty string there.
     */
    private fun processedWithStake(stake: String) = Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(CheckStatusEntity.serializer(),
        """{"potentialReturns":3.75,"totalBetSlipStake":2.5,"potentialRewards":[],"transactions":[{"id":1,"payoutOdds":1.5,
        "betDatas":[{"outcomeId":7,"eventId":3,"outcomeDescription":"PSG","marketTypeDescription":"1N2","periodDescription":"Match"}],
        "subTypeDescription":"Simple","totalStake":"$stake","cashoutEligible":false,"subBets":[],"subTypeGroup":"SINGLE",
        "status":{"status":"PROCESSED"},"messages":[]}]}""")

    /**
     * The cast means a successful result ends the test with a ClassCastException rather than an
     * assertion message.
     */
    private fun submitError() = (runBlocking { pdj.submitBet() } as PselResult.PselFailure).pselError

    @Test
    fun aSlipRejectedForTheSessionLogsTheUserOut() {
        `when`(user.isConnected()).thenReturn(true)
        `when`(user.purse).thenReturn(250)
        basket.stake = 2.5

        // The test expects this message code to map to NOT_LOGGED and to call logout on the auth
        // mock.
        submitted = rejectedWith("FB-01000")
        assertEquals(PselError.NOT_LOGGED, submitError())
        verify(auth).logout()
    }

    @Test
    fun aPlacedSlipWithAnEmptyTransactionStakeIsStillASuccess() {
        `when`(user.isConnected()).thenReturn(true)
        `when`(user.purse).thenReturn(250)
        basket.stake = 2.5

        // An empty totalStake string must not turn a processed slip into a failure, and the
        // assertion message prints the whole result if it does.
        submitted = processedWithStake("")
        val result = runBlocking { pdj.submitBet() }
        assertTrue("$result", result is PselResult.PselSuccess)
    }
}
