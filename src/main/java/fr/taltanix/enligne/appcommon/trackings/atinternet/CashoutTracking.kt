/*
 * Builds page-tracking models for three cash-out moments: confirmation, validation and
 * unavailability. Each public method goes through a private instantiate, which sets level2, the
 * cash_out section and the app slots from the tracking info, the transaction's bets and stake, and
 * the context string. The public method then names the page and fills its own screen slots. All
 * values come from the two arguments and the context repository at call time.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutRepository
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel

class CashoutTracking(
    trackerRepository: TrackingContract.Repository,
    userRepository: UserContract.Repository,
    private val contextRepository: ContextContract.Repository
) : PageTracking(trackerRepository, userRepository) {

    fun confirmation(
        info: CashoutRepository.TrackingInfo,
        cashoutTransactionModel: CashoutTransactionModel
    ) = instantiate(info, cashoutTransactionModel).apply {
        name = "cash_out_confirmation"
        customVarsScreen[1] = cashoutTransactionModel.cashoutGain.toString()
        // Net gain is the cash-out gain minus the transaction's total stake; for example a gain of
        // 15 with a stake of 10 sends 5.
        customVarsScreen[2] =
            (cashoutTransactionModel.cashoutGain - cashoutTransactionModel.transaction.totalStake).toString()
        // Gives one label per bet, in bet order, joined by "/". A bet whose live field is non-null
        // counts as "live", so three bets with only the second live give "main/live/main".
        customVarsScreen[3] =
            cashoutTransactionModel.transaction.bets.joinToString("/") { if (it.live != null) "live" else "main" }
        customVarsScreen[4] = info.sport.ATNormalisation()
        customVarsScreen[5] = info.category.ATNormalisation()
        customVarsScreen[6] = info.league.ATNormalisation()
        customVarsScreen[7] = info.event.ATNormalisation()
        customVarsScreen[8] = cashoutTransactionModel.transaction.type.label.ATNormalisation()
        customVarsScreen[9] = cashoutTransactionModel.transaction.totalStake.toString()
        customVarsScreen[10] = cashoutTransactionModel.transaction.id.toString()
    }

    /**
     * Only the confirmation count is added to the screen slots; the transaction itself is
     * described solely by the shared app slots.
     */
    fun validation(
        info: CashoutRepository.TrackingInfo,
        cashoutTransactionModel: CashoutTransactionModel,
        confirmationCount: Int
    ) = instantiate(info, cashoutTransactionModel).apply {
        name = "cash_out_validation"
        customVarsScreen[1] = confirmationCount.toString()
    }

    /**
     * The issue text goes into screen slot 1 as given, without ATNormalisation.
     */
    fun unavailable(
        info: CashoutRepository.TrackingInfo,
        cashoutTransactionModel: CashoutTransactionModel,
        issue: String
    ) = instantiate(info, cashoutTransactionModel).apply {
        name = "cash_out_indisponible"
        customVarsScreen[1] = issue
    }

    /**
     * App slot 8 holds the same per-bet live/main list that confirmation also writes to screen
     * slot 3.
     */
    private fun instantiate(
        info: CashoutRepository.TrackingInfo,
        cashoutTransactionModel: CashoutTransactionModel
    ) = super.instantiate().apply {
        level2 = 2
        customVarsApp[4] = "cash_out"
        customVarsApp[5] = info.sport.ATNormalisation()
        customVarsApp[6] = info.category.ATNormalisation()
        customVarsApp[7] = info.league.ATNormalisation()
        customVarsApp[8] =
            cashoutTransactionModel.transaction.bets.joinToString("/") { if (it.live != null) "live" else "main" }
        customVarsApp[9] = info.marketType.ATNormalisation()
        customVarsApp[10] = info.event.ATNormalisation()
        customVarsApp[11] = cashoutTransactionModel.transaction.totalStake.toString()
        // This context string is not passed through ATNormalisation; it falls back to an empty
        // string when there is no context or its string is null.
        customVarsApp[15] = contextRepository.get()?.string ?: ""
    }
}
