/*
 * A dialog that cannot be cancelled lets the user pick a price change mode from a spinner and
 * passes each choice and button click to an injected presenter. onViewCreated sets up the spinner
 * and buttons and hides the error group and loader. Only then does it bind itself, so the
 * presenter can drive the dialog back through setMode, displayLoading, displayError and close. The
 * adapter keeps the modes in insertion order, and setMode and onItemSelected both use that order
 * to turn a mode into a spinner position and back.
 */
package fr.taltanix.enligne.new_struct.basket.settings.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.views.LoaderView

class BasketSettingsDialogFragment : DialogFragment(), BasketSettingsContract.View, AdapterView.OnItemSelectedListener {

    private val presenter by DIConfigManager.diConfig.inject<BasketSettingsContract.Presenter>()

    override fun onStart() {
        super.onStart()
        // The window exists here, not in onCreateView, so this is where it is stretched to full
        // width while its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_basket_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back and outside taps do nothing, so the buttons wired below, through the presenter, are
        // the only way out.
        isCancelable = false

        // The adapter must be a BasketSettingsSpinnerAdapter, because setMode and onItemSelected
        // cast to it to map positions to modes.
        requireView().findViewById<AppCompatSpinner>(R.id.dialog_basket_settings_spinner).adapter = BasketSettingsSpinnerAdapter(requireContext())

        requireView().findViewById<AppCompatSpinner>(R.id.dialog_basket_settings_spinner).onItemSelectedListener = this
        requireView().findViewById<Button>(R.id.dialog_basket_settings_confirm).setOnClickListener { presenter.validateClicked() }
        requireView().findViewById<Button>(R.id.dialog_basket_settings_cancel).setOnClickListener { presenter.closeClicked() }
        requireView().findViewById<Button>(R.id.dialog_basket_settings_close).setOnClickListener { presenter.closeClicked() }
        requireView().findViewById<Group>(R.id.dialog_basket_settings_error_group).visibility = View.GONE
        requireView().findViewById<LoaderView>(R.id.dialog_basket_settings_loader).visibility = View.GONE

        // Bound last, so anything the presenter calls at once, such as setMode, finds the spinner
        // and its adapter ready.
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
        // INVISIBLE rather than GONE keeps the main group's space, so the dialog does not shrink
        // while the error shows.
        requireView().findViewById<Group>(R.id.dialog_basket_settings_group).visibility = View.INVISIBLE
        requireView().findViewById<Group>(R.id.dialog_basket_settings_error_group).visibility = View.VISIBLE
        requireView().findViewById<LoaderView>(R.id.dialog_basket_settings_loader).visibility = View.GONE
    }

    override fun displayLoading() {
        requireView().findViewById<Group>(R.id.dialog_basket_settings_group).visibility = View.INVISIBLE
        requireView().findViewById<Group>(R.id.dialog_basket_settings_error_group).visibility = View.GONE
        requireView().findViewById<LoaderView>(R.id.dialog_basket_settings_loader).visibility = View.VISIBLE
    }

    override fun setMode(priceChangeMode: BasketSettingsContract.PriceChangeMode) {
        // The mode's index among the adapter keys becomes the spinner position, for example DOWN
        // selects position 2.
        requireView().findViewById<AppCompatSpinner>(R.id.dialog_basket_settings_spinner)
            .setSelection(requireView().findViewById<AppCompatSpinner>(R.id.dialog_basket_settings_spinner)
                .let { it.adapter as BasketSettingsSpinnerAdapter }
                .items.keys
                .indexOf(priceChangeMode)
            )
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Falls back to position 0, the first key, EITHER.
        requireView().findViewById<AppCompatSpinner>(R.id.dialog_basket_settings_spinner).setSelection(0)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The reverse of setMode: the position picks the key in the same order, for example
        // position 3 reports NEITHER.
        presenter.modeSelected(requireView().findViewById<AppCompatSpinner>(R.id.dialog_basket_settings_spinner)
            .let { it.adapter as BasketSettingsSpinnerAdapter }
            .items.keys
            .elementAt(position)
        )
    }
}
