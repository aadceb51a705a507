/*
 * Shows a full-width, non-cancelable confirmation dialog whose content is driven by a presenter.
 * newInstance gets a ConfirmationPresenter from the DI container, built with the given PDJModel,
 * and stores it on the fragment. onViewCreated then wires the two buttons to that presenter and
 * calls bindView, after which the presenter fills the dialog through the set and show methods.
 * Those methods dereference view!!, so they must only be called while the fragment's view exists.
 * close dismisses the dialog, optionally reloads a hosting BasketActivity, and then runs the
 * caller's callback.
 */
package fr.taltanix.enligne.new_struct.basket.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import kotlinx.android.synthetic.main.dialog_bet_confirmation.view.*

/**
 * Dialog Fragment for confirmation view
 */
internal class ConfirmationDialogFragment : DialogFragment(), BasketContract.ConfirmationView {

    // Assigned only through newInstance; a fragment the system re-creates after a rotation or
    // process death skips it, and onViewCreated then closes it.
    private lateinit var presenter: BasketContract.ConfirmationPresenter

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window is available by then; the width stretches to
        // the parent while the height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bet_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here skips every listener and the bindView call, so a re-created fragment
        // never reads the uninitialized presenter.
        if (!::presenter.isInitialized) return dismiss()
        // Back presses and taps outside the dialog no longer dismiss it, so it closes only when
        // the presenter calls close.
        isCancelable = false

        view.dialog_bet_confirmation_close.setOnClickListener { presenter.onCloseTapped() }
        view.dialog_bet_confirmation_keep.setOnClickListener { presenter.onSaveBasketTapped() }
        // Binding comes after the listeners and after inflation, so the presenter can call the
        // setters as soon as it is bound.
        presenter.bindView(this)

        // This runs only while the user is connected, and it is skipped entirely when webView is
        // null.
        if (AuthenticationDataProvider.isConnected()) AuthenticationDataProvider.webView?.isRemoteConnected()
    }

    override fun close(reload: Boolean, completion: () -> Unit) {
        dismiss()
        // The reload happens only when the host is a BasketActivity; with any other host the
        // dialog is just dismissed. The completion callback runs in both cases, after the dismiss.
        if (reload) (activity as? BasketActivity)?.let { it.reload() }
        completion()
    }

    override fun setBonusDescription(bonusDescription: String) {
        view!!.dialog_bet_confirmation_bonus_title.let { it.text = bonusDescription }
    }

    override fun setBonusGain(bonusGain: String) {
        view!!.dialog_bet_confirmation_bonus_value.let { it.text = bonusGain }
    }

    override fun setError(text: String) {
        view!!.dialog_bet_confirmation_errors.let { it.text = text }
    }

    override fun setPotentialWin(potentialWin: String) {
        view!!.dialog_bet_confirmation_gain_value.let { it.text = potentialWin }
    }

    override fun setStake(stake: String) {
        view!!.dialog_bet_confirmation_stake_value.let { it.text = stake }
    }

    override fun setSystemType(type: String) {
        view!!.dialog_bet_confirmation_price_value.let { it.text = type }
    }

    override fun setTitle(title: String) {
        view!!.dialog_bet_confirmation_bets.let { it.text = title }
    }

    // NONE shows the plain price view and hides the changed one. UP and DOWN swap the two, then
    // style the changed view with a green or red background, an up or down arrow on its right, and
    // a matching text colour. For example, UP with "12,50" shows "12,50" in green with the up
    // arrow, while the plain price view stays hidden.
    override fun setTotalPrice(price: String, dir: OutcomeContract.OutcomeDir) {
        when(dir){
            OutcomeContract.OutcomeDir.NONE -> {
                view!!.dialog_bet_confirmation_price_value_changed.let { it.visibility = View.GONE }
                view!!.dialog_bet_confirmation_price_value.let { it.visibility = View.VISIBLE }
                view!!.dialog_bet_confirmation_price_value.let { it.text = price }
            }
            OutcomeContract.OutcomeDir.UP -> {
                view!!.dialog_bet_confirmation_price_value_changed.let { it.visibility = View.VISIBLE }
                view!!.dialog_bet_confirmation_price_value.let { it.visibility = View.GONE }
                view!!.dialog_bet_confirmation_price_value_changed.let { it.background = ContextCompat.getDrawable(requireContext(), R.drawable.green_shape_white) }
                view!!.dialog_bet_confirmation_price_value_changed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_price_up, 0)
                view!!.dialog_bet_confirmation_price_value_changed.setTextColor(ContextCompat.getColor(requireContext(), R.color.corpo_green))
                view!!.dialog_bet_confirmation_price_value_changed.let { it.text = price }
            }
            OutcomeContract.OutcomeDir.DOWN -> {
                view!!.dialog_bet_confirmation_price_value_changed.let { it.visibility = View.VISIBLE }
                view!!.dialog_bet_confirmation_price_value.let { it.visibility = View.GONE }
                view!!.dialog_bet_confirmation_price_value_changed.let { it.background = ContextCompat.getDrawable(requireContext(), R.drawable.red_shape_white) }
                view!!.dialog_bet_confirmation_price_value_changed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_price_down, 0)
                view!!.dialog_bet_confirmation_price_value_changed.setTextColor(ContextCompat.getColor(requireContext(), R.color.corpo_red))
                view!!.dialog_bet_confirmation_price_value_changed.let { it.text = price }
            }
        }

    }

    override fun showBonus(show: Boolean) {
        view!!.dialog_bet_confirmation_bonus_title.let { it.visibility = if (show) View.VISIBLE else View.GONE }
        view!!.dialog_bet_confirmation_bonus_value.let { it.visibility = if (show) View.VISIBLE else View.GONE }
    }

    override fun showError(show: Boolean) {
        view!!.dialog_bet_confirmation_errors.let { it.visibility = if (show) View.VISIBLE else View.GONE }
    }

    // This method and showTotalPrice share the price title, so whichever one is called last with
    // true decides its text. Hiding here also hides the plain price value.
    override fun showSystemType(show: Boolean) {
        if (show) {
            view!!.dialog_bet_confirmation_price_title.let { it.visibility = View.VISIBLE }
            view!!.dialog_bet_confirmation_price_title.let { it.text = getString(R.string.type) }
        } else {
            view!!.dialog_bet_confirmation_price_title.let { it.visibility = View.GONE }
            view!!.dialog_bet_confirmation_price_value.let { it.visibility = View.GONE }
        }
    }

    // Passing false hides only the changed price view; the title and the plain price view keep
    // their current visibility.
    override fun showTotalPrice(show: Boolean) {
        if (show) {
            view!!.dialog_bet_confirmation_price_title.let { it.visibility = View.VISIBLE }
            view!!.dialog_bet_confirmation_price_title.let { it.text = getString(R.string.price) }
        } else {
            view!!.dialog_bet_confirmation_price_value_changed.let { it.visibility = View.GONE }
        }
    }

    override fun showValidateIcon(show: Boolean) {
        view!!.dialog_bet_confirmation_icon.let { it.visibility = if (show) View.VISIBLE else View.GONE }
    }

    companion object {
        /**
         * This is the only place the presenter is assigned, so the fragment must be created
         * through this method to show any content.
         */
        fun newInstance(data: BasketPDJInteractor.PDJModel): ConfirmationDialogFragment {
            val fragment = ConfirmationDialogFragment()
            fragment.presenter = DIConfigManager.diConfig
                    .getInstance<BasketContract.ConfirmationPresenter>()
                    {parametersOf(data)}
            return fragment
        }
    }
}
