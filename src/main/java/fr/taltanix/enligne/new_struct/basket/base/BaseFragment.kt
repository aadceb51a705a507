/*
 * Base fragment for basket screens that list bets in a RecyclerView with the id betsRecyclerView,
 * driven by the keyboard of the host BasketActivity. The keyboard is taken in onActivityCreated
 * and reset in onDestroyView, so those two calls bound its use. The bet information flag is kept
 * across pauses and replayed on each resume.
 */
package fr.taltanix.enligne.new_struct.basket.base

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract

abstract class BaseFragment : Fragment(), BetInformationListener {

    protected lateinit var keyboard: CustomKeyboard
    private var showBet = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if the host is not a BasketActivity.
        keyboard = ( activity as BasketActivity).keyboard

        requireView().apply {
            findViewById<RecyclerView>(R.id.betsRecyclerView).layoutManager = LinearLayoutManager(this@BaseFragment.context)
            findViewById<RecyclerView>(R.id.betsRecyclerView).setHasFixedSize(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Deliberately does not call super, so no state is saved.
    }

    override fun onResume() {
        super.onResume()
        // Dispatches to any subclass override, so it sees the last stored flag again.
        showBetInformation(showBet)
    }

    protected fun showFreebetText(textView: TextView, show:Boolean) {
        if (show) {
            textView.text = "${getText(R.string.basket_mentions)}\n${getText(R.string.basket_mentions_freebet)}"
        } else {
            textView.text = getText(R.string.basket_mentions)
        }
    }

    /**
     * Refreshes every row of the adapter, and refreshes the keyboard too only when editing has
     * ended.
     */
    protected fun updateData(reason: BasketContract.SimulateReason?) {
        requireView().apply {
            findViewById<RecyclerView>(R.id.betsRecyclerView)?.let { recyclerView ->
                (recyclerView.adapter)?.notifyDataSetChanged()
            }
            if(reason == BasketContract.SimulateReason.END_EDITING) {
                keyboard.update()
            }
        }
    }

    override fun onDestroyView() {
        keyboard.reset()
        super.onDestroyView()
    }

    override fun showBetInformation(show:Boolean) {
        showBet = show
    }
}
