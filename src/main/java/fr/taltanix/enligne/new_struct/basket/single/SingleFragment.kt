/*
 * Shows the single-bet basket screen. A presenter, looked up by a string key in the DI config, is
 * bound on resume and unbound when the view is destroyed. It drives the screen through the
 * SingleView callbacks, which fill the bets list, totals and visibility. Each resume also sets up
 * the custom keyboard and attaches a new SingleAdapter that shares the presenter and keyboard.
 * Every callback dereferences view!!, so calls must come between onCreateView and onDestroyView.
 */
package fr.taltanix.enligne.new_struct.basket.single

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.common.extentions.gone
import fr.taltanix.enligne.common.extentions.isVisible
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.new_struct.basket.base.BaseFragment
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import kotlinx.android.synthetic.main.fragment_basket_single.view.*

class SingleFragment : BaseFragment(), BasketContract.SingleView {
    // The presenter is registered under the last two segments of its qualified name
    @Suppress("UNCHECKED_CAST")
    private val presenter: BasketContract.SinglePresenter by run {
        // For a name ending "BasketContract.SinglePresenter" the key becomes
        // "BasketContractSinglePresenter". A null qualifiedName throws instead of building a key.
        val segments = BasketContract.SinglePresenter::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        // inject runs when the fragment is built, but the Lazy it returns is the delegate, so the
        // presenter itself is resolved on first access.
        DIConfigManager.diConfig.inject(
            segments[segments.size - 2] + segments[segments.size - 1],
            "default"
        ) { emptyParametersHolder() } as Lazy<BasketContract.SinglePresenter>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_basket_single, container, false)

    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        // A row's edit field is found by adapter position and is null if that row is not laid out.
        // A nonzero editStatus refreshes the list. A zero status with an edited row scrolls the
        // list when that row is at or past the last fully visible item.
        keyboard.initConfiguration(
            editText = { position ->
                view!!.betsRecyclerView.findViewHolderForAdapterPosition(position)
                    ?.let {
                        (it as SingleViewHolder).editText
                    }
            }, onVisibilityKeyboard = { currentEditedValue, editStatus ->
                if (editStatus != 0)
                    updateData(null)
                else currentEditedValue?.let { position ->
                    val lm = view!!.betsRecyclerView.layoutManager as LinearLayoutManager
                    // Example: if the last fully visible item is 4, editing row 6 scrolls and
                    // editing row 2 does not.
                    if (lm.findLastCompletelyVisibleItemPosition() <= position) {
                        with(view!!) {
                            betsRecyclerView.smoothScrollToPosition(position)
                        }
                    }
                }
            })
        // A new adapter is attached on every resume, after the presenter is bound.
        view!!.betsRecyclerView.adapter = SingleAdapter(
            presenter = presenter,
            keyboard = keyboard
        )
    }

    override fun onDestroyView() {
        // Unbinding comes before super so the presenter stops calling back before the view is torn
        // down.
        presenter.unbindView()
        super.onDestroyView()
    }

    override fun loadData(reason: BasketContract.SimulateReason?, position: Int?) {
        with(view!!) {
            // Leaves the empty state only if it is showing; the list is refreshed either way.
            if (!betsRecyclerView.isVisible()) {
                betsRecyclerView.visible()
                emptyTextView.gone()
            }
            updateData(reason)
        }
    }

    override fun setPotentialWin(potentialWin: String) {
        with(view!!) {
            gainsValueTextView.text = getString(R.string.common_price_euro, potentialWin)
        }
    }

    override fun setTotalStake(stake: String) {
        with(view!!) {
            stakeValueTextView.text = getString(R.string.common_price_euro, stake)
        }
    }

    override fun setTotalStakeDescription(stakeDescription: String) {
        with(view!!) {
            stakeDescTextView.text = stakeDescription
        }
    }

    override fun showEmptyData() {
        with(view!!) {
            emptyTextView.visible()
            betsRecyclerView.gone()
        }
    }

    override fun showFreebetText(show: Boolean) {
        with(view!!) {
            super.showFreebetText(mentionsTextView, show)
        }
    }

    override fun showBetInformation(show: Boolean) {
        super.showBetInformation(
            show = show
        )
        with(view!!) {
            // Both groups are nullable, so a layout without them is tolerated.
            gainsGroup?.visibility = if (show) View.VISIBLE else View.GONE
            stakeGroup?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun closeKeyboard() {
        keyboard.endEditing()
    }
}
