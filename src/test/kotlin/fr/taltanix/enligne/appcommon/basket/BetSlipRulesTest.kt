/*
 * Tests the bet slip flow at two levels. The first is BasketPDJInteractor.submitBet over a
 * delegated repository double whose submit and confirm both return whatever CheckStatusEntity the
 * test stored in submitted. The second is a real BasketRepository built over inline simulate,
 * submit, confirm and check-status sources. The token interactor runs each request at once with a
 * fixed token, so a test only has to prepare the entity or the basket contents before calling.
 * JUnit creates a fresh instance for each test, so the shared vars start from null every time.
 */
package fr.taltanix.enligne.appcommon.basket

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.BetSelection
import fr.taltanix.enligne.appcommon.basket.models.Flags
import fr.taltanix.enligne.appcommon.basket.models.PotentialBets
import fr.taltanix.enligne.appcommon.basket.models.Promotion
import fr.taltanix.enligne.appcommon.basket.models.Selection
import fr.taltanix.enligne.appcommon.basket.models.entities.CheckStatusEntity
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.`when`
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify

class BetSlipRulesTest {

    /**
     * Every member is delegated to a Mockito mock except executeWithToken. It ignores params and
     * invokes the request lambda directly with the literal "token" and an empty tracing list.
     */
    private val tokenInteractor = object : TokenContract.Interactor by mock(TokenContract.Interactor::class.java) {
        override suspend fun <T> executeWithToken(params: UniversalLinkedMap<String, Any>,
                                                  request: suspend (token: String, tracing: MutableList<String>) -> PselResult<T>) =
            request("token", mutableListOf())
    }
    private val user = mock(UserContract.Repository::class.java)
    private val auth = mock(AuthenticationContract.Interactor::class.java)
    /**
     * Returned by both submit and confirm of the basket double. The !! there throws if a test
     * submits before assigning it.
     */
    private var submitted: CheckStatusEntity? = null
    /**
     * Only the total stake, submit and confirm are overridden. Every other repository call gets
     * the Mockito mock's default answer.
     */
    private val basket = object : BasketContract.Repository by mock(BasketContract.Repository::class.java) {
        // Both submit tests set this to 2.5, the same value as totalBetSlipStake in both fixtures.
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
    /**
     * The collaborators other than the basket and token doubles are bare mocks, so their void
     * calls do nothing.
     */
    private val pdj = BasketPDJInteractor(basket, tokenInteractor, mock(TokenContract.RepositoryAuth::class.java),
        mock(TokenContract.Repository::class.java), user, auth, mock(TrackingContract.Interactor::class.java),
        mock(PDJTracking::class.java), mock(TrackingContract.AdjustFactory::class.java), mock(TrackingContract.AccengageFactory::class.java))

    /**
     * Builds one SINGLE transaction with status REJECTED_ABP and a single message carrying the
     * given code. strictMode false lets the parser skip keys the entity does not declare.
     */
    private fun rejectedWith(code: String) = Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(CheckStatusEntity.serializer(),
        """{"potentialReturns":0,"totalBetSlipStake":2.5,"potentialRewards":[],"transactions":[{"id":1,"payoutOdds":1.5,
        "betDatas":[],"subTypeDescription":"Simple","totalStake":"2.5","cashoutEligible":false,"subBets":[],"subTypeGroup":"SINGLE",
        "status":{"status":"REJECTED_ABP"},"messages":[{"code":"$code","description":"refus"}]}]}""")

    /**
     * Same one-transaction shape, but PROCESSED, with one bet data for outcome 7 and an empty
     * message list. The transaction totalStake is the argument verbatim, which the tests pass as
     * "" or "2.5".
     */
    private fun processedWithStake(stake: String) = Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(CheckStatusEntity.serializer(),
        """{"potentialReturns":3.75,"totalBetSlipStake":2.5,"potentialRewards":[],"transactions":[{"id":1,"payoutOdds":1.5,
        "betDatas":[{"outcomeId":7,"eventId":3,"outcomeDescription":"PSG","marketTypeDescription":"1N2","periodDescription":"Match"}],
        "subTypeDescription":"Simple","totalStake":"$stake","cashoutEligible":false,"subBets":[],"subTypeGroup":"SINGLE",
        "status":{"status":"PROCESSED"},"messages":[]}]}""")

    /**
     * Casts the result to PselFailure, so a success throws ClassCastException and fails the test.
     * Use it only where a failure is expected.
     */
    private fun submitError() = (runBlocking { pdj.submitBet() } as PselResult.PselFailure).pselError

    @Test
    fun aSlipRejectedForTheSessionLogsTheUserOut() {
        // Both submit tests use the same connected user, purse and stake, so they differ only in
        // the stored entity.
        `when`(user.isConnected()).thenReturn(true)
        `when`(user.purse).thenReturn(250)
        basket.stake = 2.5

        // Rejection code FB-01000 must yield NOT_LOGGED and also call logout on the authentication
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

        // An empty totalStake string in a PROCESSED transaction must still give a success. The
        // result is put in the assertion message for diagnosis.
        submitted = processedWithStake("")
        val result = runBlocking { pdj.submitBet() }
        assertTrue("$result", result is PselResult.PselSuccess)
    }

    /**
     * The basket's own repository, against a simulation that answers one single bet for each staked
     * outcome and a confirmation that keeps the promotions it was sent.
     */
    private var sentPromotions: Map<String, List<Long>>? = null
    private val repository = BasketRepository(
        object : BasketContract.SimulateDataSource {
            // Each stake uses only outcomeIds[0] and puts unitStake * 2 in the fifth argument, so
            // a 5.0 stake gives 10.0. Every outcome becomes a Selection at odds 2.0 ("2,00") with
            // status OPEN.
            override suspend fun simulate(token: String, outcomes: List<Long>, stakes: List<BasketRepository.Stake>) =
                PselResult.PselSuccess(BasketRepository.Model(emptyList(), stakes.map { stake ->
                    PotentialBets(listOf(BetSelection(stake.outcomeIds[0], 1, false, false, "DECIMAL")), 1, stake.unitStake, false,
                        stake.unitStake * 2, null, stake.unitStake, "UNIT", false)
                }, emptyList(), outcomes.map {
                    Selection("PSG vs OM", false, "1N2", "PSG", Flags(false, false), "Match", "2,00", 2.0, it, false, "OPEN")
                }))
        },
        object : BasketContract.SubmitDataSource {
            // Every submit yields bet slip id 11.
            override suspend fun submit(token: String, accountId: Long, bets: List<PotentialBets>) = PselResult.PselSuccess(11L)
        },
        object : BasketContract.ConfirmDataSource {
            override suspend fun confirm(token: String, accountId: Long, betSlipId: Long, sessionId: String,
                                         transactionActionMap: Map<String, String>,
                                         transactionCampainPromotionMap: Map<String, List<Long>>?): PselResult<Long> {
                // Records the map exactly as sent, null included, so the tests can assert on it
                // after confirm.
                sentPromotions = transactionCampainPromotionMap
                return PselResult.PselSuccess(0L)
            }
        },
        object : BasketContract.CheckStatusDataSource {
            // Check status always answers the PROCESSED fixture with a 2.5 stake.
            override suspend fun checkStatus(token: String, accountId: Long, betSlipId: Long) = PselResult.PselSuccess(processedWithStake("2.5"))
        })

    /**
     * All fields except campaignPromotionId are fixed, so two promotions built here differ only by
     * that id.
     */
    private fun promotion(campaignPromotionId: Long) = Promotion(mutableListOf(1L), mutableListOf(), null, campaignPromotionId, null, "comb.boost")

    @Test
    fun simulatedSingleStakesAreKeptPerOutcomeSoAnUnchangedBasketIsNotSimulatedAgain() {
        // Two outcomes with only outcome 2 staked at 5.0. After simulate, the repository must
        // report no change for SINGLE.
        repository.addOutcome(1)
        repository.addOutcome(2)
        repository.placeStakeSingle(2, 5.0)
        runBlocking { repository.simulate("token", BasketContract.Type.SINGLE) }
        assertFalse(repository.hasInfosChanged(BasketContract.Type.SINGLE))

        // Adding staked outcome 3 and deleting outcome 2 before resimulating must again leave
        // nothing changed, as the test name says, because stakes are kept per outcome.
        repository.addOutcome(3)
        repository.placeStakeSingle(3, 2.0)
        repository.deleteOutcome(2)
        runBlocking { repository.simulate("token", BasketContract.Type.SINGLE) }
        assertFalse(repository.hasInfosChanged(BasketContract.Type.SINGLE))
    }

    @Test
    fun everyPromotionIsConfirmedWithTheFirstTransactionAndNoneWithoutATransaction() {
        repository.addOutcome(1)
        repository.placeStakeSingle(1, 2.5)
        runBlocking { repository.simulate("token", BasketContract.Type.SINGLE) }
        // The submit follows a simulate of one outcome staked at 2.5.
        runBlocking { repository.submit("token", 5001) }

        // With transactions 1 and 2 and two promotions, both ids 9001 and 9002 must go under key
        // "1", the first transaction id as a string, and nothing under "2".
        runBlocking { repository.confirm("token", 5001, "session", listOf(1, 2), listOf(promotion(9001), promotion(9002))) }
        assertEquals(mapOf("1" to listOf(9001L, 9002L)), sentPromotions)
        // With no transactions, confirm must still succeed and send an empty map rather than null.
        val result = runBlocking { repository.confirm("token", 5001, "session", emptyList(), listOf(promotion(9001))) }
        assertTrue("$result", result is PselResult.PselSuccess)
        assertEquals(emptyMap<String, List<Long>>(), sentPromotions)
    }
}
