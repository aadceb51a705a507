/*
 * Shows a non-cancelable dialog where the user picks one of four price-change modes, sends every
 * choice and the validate and close taps to a presenter taken from DI, and shows whatever state
 * the presenter asks for. onViewCreated wires the listeners, hides the error group and the loader,
 * and binds the presenter last. The presenter then calls back into setMode, displayLoading,
 * displayError or close. onDestroyView unbinds it again. Every callback goes through requireView,
 * so the presenter must only call it while the view exists.
 */
package fr.taltanix.enligne.new_struct.basket.settings.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.views.LoaderView

class FirstBasketSettingsDialogFragment : DialogFragment() , BasketSettingsContract.View {

    override fun onStart() {
        // The size is set here rather than in onCreateView because the dialog's window is only
        // ready by onStart; the dialog fills the screen width and wraps its content height.
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_first_basket_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and taps outside the dialog no longer dismiss it, so the only way out is
        // close(), called by the presenter.
        isCancelable = false
        requireView().findViewById<RadioGroup>(R.id.dialog_first_basket_settings_radios)
            .setOnCheckedChangeListener { _, checkedId ->
                onRadioButtonClicked(checkedId)
            }
        requireView().findViewById<Button>(R.id.dialog_first_basket_settings_validate)
            .setOnClickListener {
                presenter.validateClicked()
            }
        requireView().findViewById<Button>(R.id.dialog_first_basket_settings_close)
            .setOnClickListener {
                presenter.closeClicked()
            }
        // Starting state: the form is shown and the error group and loader are hidden, until the
        // presenter says otherwise.
        requireView().findViewById<Group>(R.id.dialog_first_basket_settings_error_group).isVisible = false
        requireView().findViewById<LoaderView>(R.id.dialog_first_basket_settings_loader).isVisible =
            false

        // Binding comes after the listeners and views are set up, so the presenter's first
        // callbacks find them ready.
        presenter.bindView(this)
    }

    override fun onDestroyView() {
        // Unbound before the view goes, so a save that answers later doesn't reach a closed
        // dialog.
        presenter.unbindView()
        super.onDestroyView()
    }

    override fun close() {
        dismiss()
    }

    override fun displayError() {
        // isInvisible keeps the form's space in the layout, so the dialog's wrapped height holds
        // while the error is shown.
        requireView().findViewById<Group>(R.id.dialog_first_basket_settings_group).isInvisible =
            true
        requireView().findViewById<Group>(R.id.dialog_first_basket_settings_error_group).isVisible =
            true
        requireView().findViewById<LoaderView>(R.id.dialog_first_basket_settings_loader).isVisible =
            false
    }

    override fun displayLoading() {
        requireView().findViewById<Group>(R.id.dialog_first_basket_settings_group).isInvisible =
            true
        requireView().findViewById<Group>(R.id.dialog_first_basket_settings_error_group).isVisible =
            false
        requireView().findViewById<LoaderView>(R.id.dialog_first_basket_settings_loader).isVisible =
            true
    }

    /**
     * RadioGroup.check fires the checked-change listener when the selection changes, so a mode set
     * here is also reported back to presenter.modeSelected.
     */
    override fun setMode(priceChangeMode: BasketSettingsContract.PriceChangeMode) {
        requireView().findViewById<RadioGroup>(R.id.dialog_first_basket_settings_radios).check(
            when (priceChangeMode) {
                BasketSettingsContract.PriceChangeMode.NEITHER -> R.id.dialog_first_basket_settings_radio_none
                BasketSettingsContract.PriceChangeMode.EITHER -> R.id.dialog_first_basket_settings_radio_all
                BasketSettingsContract.PriceChangeMode.UP -> R.id.dialog_first_basket_settings_radio_up
                BasketSettingsContract.PriceChangeMode.DOWN -> R.id.dialog_first_basket_settings_radio_down
            }
        )
    }

    private fun onRadioButtonClicked(checkedId: Int) {
        // Any other id is ignored, such as -1 when the group has no checked button.
        when (checkedId) {
            R.id.dialog_first_basket_settings_radio_none -> {
                presenter.modeSelected(BasketSettingsContract.PriceChangeMode.NEITHER)
            }
            R.id.dialog_first_basket_settings_radio_all -> {
                presenter.modeSelected(BasketSettingsContract.PriceChangeMode.EITHER)
            }
            R.id.dialog_first_basket_settings_radio_up -> {
                presenter.modeSelected(BasketSettingsContract.PriceChangeMode.UP)
            }
            R.id.dialog_first_basket_settings_radio_down -> {
                presenter.modeSelected(BasketSettingsContract.PriceChangeMode.DOWN)
            }
        }
    }

    // The DI key is built from the last two segments of the presenter's qualified name
    @Suppress("UNCHECKED_CAST")
    private val presenter: BasketSettingsContract.Presenter by run {
        // For example, a qualified name ending in "BasketSettingsContract.Presenter" gives the key
        // "BasketSettingsContractPresenter". The name is null for anonymous or local classes, and
        // that case throws.
        val list = BasketSettingsContract.Presenter::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        // This block runs when the fragment is built. The Lazy it returns backs the delegate, so
        // the presenter itself comes from it on first access.
        DIConfigManager.diConfig.inject(
            list[list.size - 2] + list[list.size - 1],
            "default"
        ) { emptyParametersHolder() } as Lazy<BasketSettingsContract.Presenter>
    }

}
