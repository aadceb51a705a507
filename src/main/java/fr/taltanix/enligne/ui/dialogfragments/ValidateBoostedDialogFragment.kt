package fr.taltanix.enligne.ui.dialogfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import fr.taltanix.enligne.R
import fr.taltanix.enligne.ui.activities.CombiBoosteActivity

import java.util.Locale

/**
 * Summary of a Combi Boosté bet that has just been placed (selections, bonus, stake and gains),
 * closed by the user's validation.
 */
class ValidateBoostedDialogFragment : DialogFragment() {

    companion object {
        /**
         * Argument keys; newInstance and onViewCreated must use the same ones.
         */
        private const val COUNT = "count"
        private const val TOTAL_BET = "totalBet"
        private const val BONUS = "bonus"
        private const val BONUS_SIMPLE = "bonusSimple"
        private const val BONUS_TOTAL = "bonusTotal"

        /**
         * count is the number of selections, totalBet the stake already formatted, bonus the bonus
         * percent, bonusSimple the bonus gain and bonusTotal the gains bonus included. Values go in
         * arguments so they survive the fragment being re-created.
         */
        fun newInstance(count: Int, totalBet: String, bonus: String, bonusSimple: Double, bonusTotal: Double): ValidateBoostedDialogFragment {
            return ValidateBoostedDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(COUNT, count)
                    putString(TOTAL_BET, totalBet)
                    putString(BONUS, bonus)
                    putDouble(BONUS_SIMPLE, bonusSimple)
                    putDouble(BONUS_TOTAL, bonusTotal)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Full width, like the basket's bet confirmation that shares this layout.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bet_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bet is already placed: the dialog is left only through its buttons, which both
        // validate.
        isCancelable = false

        // Shown as the grid screen shows it, e.g. "15.0" becomes "15" and "7.5" becomes "7,5".
        val bonus = arguments?.getString(BONUS).orEmpty().removeSuffix(".0").replace(".", ",")

        // Locale.FRANCE gives the numbers in these strings French formatting, such as a decimal
        // comma, whatever the device language.
        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_bets).text =
            String.format(Locale.FRANCE, getString(R.string.combi_booste_bonus), arguments?.getInt(COUNT).toString(), bonus)
        // No total price line for a Combi Boosté bet.
        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_price_title).visibility = View.GONE
        // Both the title and the value of the price line are hidden.
        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_price_value).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_bonus_title).text =
            String.format(Locale.FRANCE, getString(R.string.combi_booste_bonus_with), bonus)
        // The bonus gain and the total gains share one format string.
        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_bonus_value).text =
            String.format(Locale.FRANCE, getString(R.string.combi_booste_value), arguments?.getDouble(BONUS_SIMPLE))
        // Shown as given, since newInstance receives the stake already formatted.
        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_stake_value).text = arguments?.getString(TOTAL_BET)
        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_gain_value).text =
            String.format(Locale.FRANCE, getString(R.string.combi_booste_value), arguments?.getDouble(BONUS_TOTAL))

        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_keep).text = getString(R.string.Ok)
        // The keep button and the close icon both validate, so the dialog cannot be left without
        // validating.
        requireView().findViewById<TextView>(R.id.dialog_bet_confirmation_keep).setOnClickListener { validate() }
        requireView().findViewById<View>(R.id.dialog_bet_confirmation_close).setOnClickListener { validate() }
    }

    /**
     * Closes the summary, then lets the grid screen follow up on the placed bet (rating prompt).
     */
    private fun validate() {
        // Dismissed first. The follow-up runs only when the host is a CombiBoosteActivity.
        dismiss()
        (activity as? CombiBoosteActivity)?.onBetPlaced()
    }
}
