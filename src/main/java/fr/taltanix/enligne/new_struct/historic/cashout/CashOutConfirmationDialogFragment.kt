/*
 * Shows a cash-out confirmation as a dialog anchored to the bottom of the screen, acting as the
 * view half of a presenter contract. newInstance builds the presenter from the transaction model,
 * and onViewCreated wires the buttons and binds this view to it. From then on the presenter drives
 * the screen through setValue (two overloads), showLoader, showError and showSuccess. Each of
 * these sets the visibility of a shared set of widgets to switch the layout between states. Cancel
 * and confirm taps go to the presenter, while dismissals and the close button are reported to an
 * optional host listener.
 */
package fr.taltanix.enligne.new_struct.historic.cashout

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.views.BaseTextView
import fr.taltanix.enligne.ui.views.LoaderView

class CashOutConfirmationDialogFragment : DialogFragment(), CashoutConfirmationContract.View {

    /**
     * Callbacks that tell the host how the dialog ended: after a cancel or after a validated
     * cash-out.
     */
    interface CashoutConfirmationListener {
        fun onCloseAfterCancel()
        fun onCloseAfterValidation()
    }

    /**
     * Assigned only in newInstance; onViewCreated checks whether it is initialized before any
     * other member touches it.
     */
    private lateinit var presenter: CashoutConfirmationContract.Presenter
    /**
     * Nullable so that every callback is skipped when no host has registered; it can be set
     * directly from the module or through setConfirmationDialogListener.
     */
    internal var listener: CashoutConfirmationListener? = null

    companion object {
        /**
         * The only way to get a fragment with a presenter; the DI container resolves the presenter
         * with the transaction model as its parameter.
         */
        fun newInstance(data: CashoutTransactionModel): CashOutConfirmationDialogFragment =
            CashOutConfirmationDialogFragment().apply {
                // The presenter is injected here, not in onCreate. It is a lateinit property, so a
                // fragment recreated by the system without going through newInstance has no
                // presenter, and it closes itself in onViewCreated.
                presenter = DIConfigManager.diConfig.get { parametersOf(data) }
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe calls make this a no-op when no dialog window exists at this point.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, after the dialog window exists, so the size sticks: full screen width
        // and a fixed height read from a dimension resource.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            requireActivity().resources.getDimensionPixelSize(R.dimen.cashout_confirmation_height)
        )
        // A transparent window background means only the inflated layout's own background is
        // drawn, and BOTTOM gravity pins it to the screen's lower edge.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * attachToRoot is false because the DialogFragment places the returned view in the dialog
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_cashout_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing presenter means the fragment was not built by newInstance; dismiss() returns
        // Unit, so this line both closes the dialog and ends the method.
        if (!::presenter.isInitialized) return dismiss()

        // Shown only in the error and success states, so the validation callback comes from the
        // close button in either case.
        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_close).setOnClickListener {
            listener?.onCloseAfterValidation()
            close()
        }
        // Cancel and confirm hold no logic here; the presenter decides what happens next and
        // answers through the contract methods below.
        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_cancel).setOnClickListener { presenter.tapOnCancel() }
        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_confirm).setOnClickListener { presenter.tapOnConfirm() }

        // Bound last, so that any state the presenter pushes at once finds the view inflated and
        // the buttons already wired.
        presenter.bindView(this)
    }


    fun setConfirmationDialogListener(listener: CashoutConfirmationListener) {
        this.listener = listener
    }

    /**
     * Runs for each dismissal of the dialog, whatever closed it, and always reports it to the
     * listener as a cancel.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener?.onCloseAfterCancel()
    }


    /**
     * Lets the presenter close the dialog through the contract; it goes through dismiss, so
     * onDismiss follows.
     */
    override fun close(): Unit = dismiss()

    /**
     * Quote-changed state: hides the original offer group and shows the new-offer group with
     * cancel and confirm, so the user can accept or refuse the updated amount. Each view method
     * uses requireView, which throws if called before the view is created or after it is
     * destroyed.
     */
    override fun setValue(initalQuote: String, cashoutQuote: String) {

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_subtitle).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_close).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_cancel).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_confirm).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_offer_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_new_offer_group).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_message).apply {
            visibility = View.GONE
        }

        requireView().findViewById<LoaderView>(R.id.dialog_cashout_confirmation_loader).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_validated_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_subtitle).apply {
            // The subtitle is looked up twice, once for visibility and once for text; both lookups
            // return the same widget.
            text = getString(R.string.historic_cashout_confirmation_subtitle_change)
        }
        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_new_offer).apply {
            // cashoutQuote and initalQuote are passed as format arguments to string resources, so
            // an input such as "12.50" appears inside whatever text those resources define.
            text = getString(R.string.historic_cashout_confirmation_new_offer, cashoutQuote)
        }

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_old_offer_value).apply {
            text = getString(R.string.common_price_euro, initalQuote)
        }
    }

    /**
     * Summary state shown for a first offer: the offer group is visible with the bet details, the
     * new-offer group is hidden, and cancel and confirm are offered.
     */
    override fun setValue(
        betType: String,
        price: String,
        stake: String,
        returns: String,
        cashoutQuote: String
    ) {


        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_subtitle).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_close).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_cancel).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_confirm).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_offer_group).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_new_offer_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_message).apply {
            visibility = View.GONE
        }

        requireView().findViewById<LoaderView>(R.id.dialog_cashout_confirmation_loader).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_validated_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_subtitle).apply {
            text = getString(R.string.historic_cashout_confirmation_subtitle_summary)
        }

        // betType and price are shown as given, while stake and returns go through the same euro
        // price format as the quotes.
        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_bet_type)
            .apply { text = betType }
        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_price_value)
            .apply { text = price }
        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_stake_value)
            .apply { text = getString(R.string.common_price_euro, stake) }
        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_gain_value)
            .apply { text = getString(R.string.common_price_euro, returns) }
        // The offered cash-out amount is inserted into the offer subtitle resource, not into the
        // euro price format.
        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_offer).apply {
            text = getString(
                R.string.historic_cashout_confirmation_subtitle_offer,
                cashoutQuote
            )
        }

    }

    /**
     * Error state: only the message text and the close button stay visible, so the only way out is
     * close, which reports validation and then dismisses.
     */
    override fun showError() {

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_subtitle).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_close).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_cancel).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_confirm).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_offer_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_new_offer_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_message).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<LoaderView>(R.id.dialog_cashout_confirmation_loader).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_validated_group).apply {
            visibility = View.GONE
        }
    }

    /**
     * Loading state: every button is hidden along with the content, so no further tap can reach
     * the presenter while the loader is showing.
     */
    override fun showLoader() {
        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_subtitle).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_close).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_cancel).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_confirm).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_offer_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_new_offer_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_message).apply {
            visibility = View.GONE
        }

        requireView().findViewById<LoaderView>(R.id.dialog_cashout_confirmation_loader).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_validated_group).apply {
            visibility = View.GONE
        }
    }

    /**
     * Success state: shows the validated group and the close button. The subtitle is not touched
     * here, so it keeps whatever visibility the previous state gave it (hidden after showLoader,
     * visible straight after setValue).
     */
    override fun showSuccess() {
        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_close).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_cancel).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.dialog_cashout_confirmation_confirm).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_offer_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_new_offer_group).apply {
            visibility = View.GONE
        }

        requireView().findViewById<BaseTextView>(R.id.dialog_cashout_confirmation_message).apply {
            visibility = View.GONE
        }

        requireView().findViewById<LoaderView>(R.id.dialog_cashout_confirmation_loader).apply {
            visibility = View.GONE
        }

        requireView().findViewById<Group>(R.id.dialog_cashout_confirmation_validated_group).apply {
            visibility = View.VISIBLE
        }
    }
}
