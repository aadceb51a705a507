/*
 * Binds one row of the single-bet basket. Its stake field reports taps, editing start and end, and
 * typed values to the keyboard and to callbacks passed in, each keyed by the row's current
 * adapterPosition. The row being edited is the one whose position equals
 * keyboard.getCurrentPosition(). That row shows the blue background, keeps its text when a stake
 * is set, and is the only row that forwards text changes.
 */
package fr.taltanix.enligne.new_struct.basket.single

import android.view.View
import android.widget.TextView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.new_struct.basket.base.BasketTextWatcher
import fr.taltanix.enligne.new_struct.basket.base.BasketViewHolder
import fr.taltanix.enligne.new_struct.basket.base.CustomEditText
import fr.taltanix.enligne.new_struct.basket.base.CustomKeyboard

class SingleViewHolder(
    view: View,
    private val keyboard: CustomKeyboard,
    private val onEndEditingParam: () -> Unit,
    private val onStakePlacedParam: (position: Int, value: String, newValue: Double, inPercent: Boolean) -> Unit,
    private val onStartEditingParam: (position: Int) -> Unit,
    onItemRemoveTapped: (Int) -> Unit
) : BasketViewHolder(view, onItemRemoveTapped), BasketContract.BasketViewHolder {
    private val stakeEditTextView: CustomEditText =
        view.findViewById(R.id.stakeEditTextView)
    /**
     * Optional view; setPotentialReturns does nothing when the layout lacks it.
     */
    private val gainsTextView: TextView? = view.findViewById(R.id.gainsTextView)

    val editText: CustomEditText get() = stakeEditTextView

    init {
        stakeEditTextView.setOnClickListener {
            // Position is read at tap time, so it stays correct after items move.
            keyboard.startEditing(adapterPosition)
        }
        stakeEditTextView.onEditingChangeListener = object :
            CustomKeyboard.OnEditingChangeListener {
            override fun onStartEditing() {
                onStartEditingParam(adapterPosition)
                stakeEditTextView.setBackgroundResource(R.drawable.blue_shape_white_corners)
            }

            override fun onEndEditing() {
                onEndEditingParam()
                stakeEditTextView.setBackgroundResource(R.drawable.gray_shape_white_corners)
            }
        }

        // Changes are forwarded only for the row being edited and only while getOnTextChanged() is
        // true. Because setStake writes text only into rows that are not being edited, values set
        // by the presenter are never reported back as placed stakes.
        stakeEditTextView.addTextChangedListener(BasketTextWatcher(
            afterTextChanged = { newValue ->
                if (keyboard.getCurrentPosition() == adapterPosition && stakeEditTextView.getOnTextChanged()) {
                    onStakePlacedParam(
                        adapterPosition,
                        stakeEditTextView.text.toString(),
                        newValue,
                        stakeEditTextView.prefUsed
                    )
                }
            }, editText = stakeEditTextView
        ))
    }

    override fun setPotentialReturns(potentialReturns: String) {
        gainsTextView?.text = "Gains* : $potentialReturns €"
    }

    override fun setStake(stake: String) {
        // Leaves the edited row's text alone so the presenter's value does not overwrite input in
        // progress.
        if (keyboard.getCurrentPosition() != adapterPosition) {
            stakeEditTextView.setText(stake)
        }
        // The background is refreshed even when the text is kept, so a recycled row shows the
        // right highlight.
        updateBackgroundEditText()
    }

    private fun updateBackgroundEditText() {
        if (keyboard.getCurrentPosition() == adapterPosition) {
            stakeEditTextView.setBackgroundResource(
                R.drawable.blue_shape_white_corners
            )
        } else {
            stakeEditTextView.setBackgroundResource(
                R.drawable.gray_shape_white_corners
            )
        }
    }
}
