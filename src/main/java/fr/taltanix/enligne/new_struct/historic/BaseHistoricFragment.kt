/*
 * Base class for the historic list pages. It switches the loader, list, empty and error views in
 * the fragment's layout in answer to presenter callbacks. It also binds or unbinds the presenter
 * as the page gains or loses selection. Selecting a page binds the presenter and calls loadData.
 * Resuming binds it only when the host activity reports this page as selected. Pausing or
 * unselecting unbinds it. Subclasses supply bindPresenter, unbindPresenter and loadData.
 */
package fr.taltanix.enligne.new_struct.historic

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.new_struct.historic.viewpager.HistoricActivity
import fr.taltanix.enligne.ui.views.LoaderWithOverlayView

abstract class BaseHistoricFragment : androidx.fragment.app.Fragment(), TransactionContract.View, HistoricPageSelection {

    /**
     * Set from the presenter through enableLoadMore; it is not read anywhere in this class.
     */
    var loadMore = false
    /**
     * Stops onPageSelected from binding and loading twice; pause and unselection clear it so the
     * next selection reloads.
     */
    private var isSelected = false

    override fun enableLoadMore(enable: Boolean) {
        loadMore = enable
    }

    override fun showEmptyData() {
        // Hides the loader, the list and the error panel; the visibility of emptyMessage and
        // historicEmptyView is left unchanged.
        requireView().findViewById<LoaderWithOverlayView>(R.id.historicLoader).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.historicError).visibility = View.GONE
    }

    override fun showError(message: String) {
        requireView().findViewById<LoaderWithOverlayView>(R.id.historicLoader).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyMessage).visibility = View.GONE
        requireView().findViewById<ScrollView>(R.id.historicEmptyView).visibility = View.GONE

        // An empty message falls back to the generic error string.
        requireView().findViewById<TextView>(R.id.historicErrorLabel).text =
            if (message.isEmpty()) getString(R.string.error_message) else message
        requireView().findViewById<ConstraintLayout>(R.id.historicError).visibility = View.VISIBLE
        // Each call replaces the retry listener, which reruns the subclass's loadData.
        requireView().findViewById<TextView>(R.id.historicErrorRetry).setOnClickListener {
            loadData()
        }
    }



    override fun updateData() {
        requireView().findViewById<TextView>(R.id.emptyMessage).visibility = View.GONE
        requireView().findViewById<ScrollView>(R.id.historicEmptyView).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.historicError).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE

        // A full refresh; if the list has no adapter yet, nothing is notified.
        requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyDataSetChanged()
        requireView().findViewById<LoaderWithOverlayView>(R.id.historicLoader).visibility = View.GONE
    }

    /**
     * MAJ de la liste lors de l'ajout ou de la suppression d'items d'une section.
     * @param : section header
     * @param : number of items
     * @param : action (true si ajout item, false si suppression item)
     */
    override fun updateData(section: Int, count: Int, isAdded: Boolean) {
        requireView().findViewById<TextView>(R.id.emptyMessage).visibility = View.GONE
        requireView().findViewById<ScrollView>(R.id.historicEmptyView).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.historicError).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
        // With section 3 and count 2 on insert, header 3 is refreshed, rows 4 and 5 are inserted,
        // and row 6 (the first row after the new ones) is refreshed. On removal, header 3 is
        // refreshed, rows 4 and 5 are removed, and the row that moves up into position 4 is
        // refreshed.
        if(isAdded){
            requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyItemChanged(section)
            requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyItemRangeInserted(section + 1, count)
            requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyItemChanged(section + count + 1)
        } else {
            requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyItemChanged(section)
            requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyItemRangeRemoved(section + 1, count)
            requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyItemChanged(section + 1)
        }
        requireView().findViewById<LoaderWithOverlayView>(R.id.historicLoader).visibility = View.GONE
    }

    val androidDivider: Drawable
        get() {
            // Reads the theme's listDivider drawable and throws if the theme gives none.
            val typedArray = requireActivity().obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
            val divider = typedArray.getDrawable(0) ?: throw Exception("getAndroidDivider needs to return a non null drawable.")
            // The typed array is recycled only once a drawable was found.
            typedArray.recycle()
            return divider
        }

    override fun onPageUnselected() {
        isSelected = false
        unbindPresenter()
    }

    override fun onResume() {
        super.onResume()
        val parent = activity
        // Binding needs a HistoricActivity host that reports this page as selected; isSelected is
        // not set here, so a later onPageSelected still binds and loads.
        if (parent is HistoricActivity && parent.isPageSelected(this)) {
            bindPresenter()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag makes the next onPageSelected after a resume bind and reload.
        isSelected = false
        unbindPresenter()
    }

    abstract fun bindPresenter()

    abstract fun unbindPresenter()

    override fun onPageSelected() {
        // A repeated selection while already selected does nothing.
        if (!isSelected) {
            isSelected = true
            bindPresenter()
            loadData()
        }
    }

    /**
     * The body is empty and does not call super, so nothing is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    abstract fun loadData()
}
