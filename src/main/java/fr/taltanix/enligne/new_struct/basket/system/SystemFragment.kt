/*
 * Shows the system-bet tab of the basket and passes its input to an injected SystemPresenter,
 * which calls the view setters back. onActivityCreated binds the view to the presenter and wires
 * the keyboard, list, spinner and stake field; onDestroyView unbinds it. The spinner listener,
 * setSystem and setSystemTypes share lastSelectedPosition, so a selection pushed by the presenter
 * is not reported back as a user choice.
 */
package fr.taltanix.enligne.new_struct.basket.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.common.extentions.isGone
import fr.taltanix.enligne.common.extentions.isVisible
import fr.taltanix.enligne.new_struct.basket.base.BaseFragment
import fr.taltanix.enligne.new_struct.basket.base.BasketTextWatcher
import fr.taltanix.enligne.new_struct.basket.base.CustomKeyboard
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import kotlinx.android.synthetic.main.fragment_basket_system.view.*

class SystemFragment : BaseFragment(), BasketContract.SystemView {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_basket_system, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The keyboard is given a lambda rather than the field itself, so the field is looked up
        // from the current view whenever the keyboard calls it.
        keyboard.initConfiguration { requireView().stakeValueEditTextView }

        presenter.bindView(this)

        requireView().betsRecyclerView.adapter = SystemAdapter(presenter)

        requireView().betTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // setSystem stores the position before calling setSelection, so the resulting
                // callback matches here and is not sent back to onSystemSelected.
                if (lastSelectedPosition != pos) {
                    lastSelectedPosition = pos
                    presenter.onSystemSelected(pos)
                }
            }
        }

        requireView().stakeValueEditTextView.setOnClickListener {
            keyboard.startEditing()
        }

        requireView().stakeValueEditTextView.onEditingChangeListener = object : CustomKeyboard.OnEditingChangeListener {
            override fun onStartEditing() {
                presenter.onStartEditing()
                requireView().stakeValueEditTextView.setBackgroundResource(R.drawable.blue_shape_white_corners)
            }

            override fun onEndEditing() {
                presenter.onEndEditing()
                requireView().stakeValueEditTextView.setBackgroundResource(R.drawable.white_shape)
            }
        }

        requireView().stakeValueEditTextView.addTextChangedListener(BasketTextWatcher(requireView().stakeValueEditTextView) {
            // Text changes count as a placed stake only while the keyboard is visible. setStake
            // writes only while it is gone, so presenter-driven text does not loop back.
            if (keyboard.isVisible()) {
                presenter.onStakePlaced(it, requireView().stakeValueEditTextView.prefUsed)
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
        // After a new view is created, the first spinner callback or setSystem call is then not
        // skipped as a duplicate.
        lastSelectedPosition = -1
    }

    override fun loadData(reason: BasketContract.SimulateReason?) {
        updateData(reason)
    }

    override fun setPotentialWin(potentialWin: String) {
        requireView().gainsValueTextView.text = getString(R.string.common_price_euro, potentialWin)
    }

    override fun setStake(stake: String) {
        // While the user is typing, the presenter's value does not overwrite the stake being
        // entered.
        if (keyboard.isGone()) {
            requireView().stakeValueEditTextView.setText(stake)
        }
    }

    override fun setSystem(position: Int) {
        // For example, with 2 stored, setSystem(2) does nothing, while setSystem(3) stores 3 and
        // selects it.
        if (lastSelectedPosition != position) {
            lastSelectedPosition = position
            requireView().betTypeSpinner.setSelection(position)
        }
    }

    private var lastSelectedPosition = -1
    override fun setSystemTypes(types: List<String>) {
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        if (requireView().betTypeSpinner.adapter?.count != types.size || requireView().betTypeSpinner.adapter?.count ?: 0 <= 0 || requireView().betTypeSpinner.adapter?.getItem(0) != types[0]) {
            val adapter = ArrayAdapter<String>(requireContext(), R.layout.basket_spinner_item)
            adapter.addAll(types)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            requireView().betTypeSpinner.adapter = adapter
            // A new adapter puts the spinner back on entry 0, so the next setSystem must select again.
            lastSelectedPosition = -1
        }
    }

    override fun setTotalStake(stake: String) {
        requireView().stakeValueTextView.text = getString(R.string.common_price_euro, stake)
    }

    override fun showFreebetText(show: Boolean) {
        super.showFreebetText(requireView().mentionsTextView, show)
    }

    override fun showBetInformation(show: Boolean) {
        super.showBetInformation(show)

        requireView().gainsGroup?.visibility = if (show) View.VISIBLE else View.GONE
        requireView().stakeGroup?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun closeKeyboard() {
        keyboard.endEditing()
    }

    // The DI key is made of the last two segments of the presenter's qualified name
    @Suppress("UNCHECKED_CAST")
    private val presenter: BasketContract.SystemPresenter by DIConfigManager.diConfig.inject(
            BasketContract.SystemPresenter::class.qualifiedName
                    ?.split(".")
                    ?.let {
                        // For example, a qualified name ending in BasketContract.SystemPresenter
                        // gives the key BasketContractSystemPresenter.
                        it[it.size - 2] + it[it.size - 1]
                    } ?: throw AssertionError("not compatible with anonymous class"),
            "default"
    ) { emptyParametersHolder() } as Lazy<BasketContract.SystemPresenter>
}
