/*
 * Sport-filter screen built on EptFilterFragment. The factory packs the ept list and the SPORT
 * type into the fragment's arguments. The two overrides then adjust the shared filter layout by
 * hiding the favourite row and the header back button.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.datas.EptFilterProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.ui.views.BaseTextView

/**
 * Fragment filtering epts by sport.
 */
class SportFilterFragment : EptFilterFragment() {

    /**
     * Passes true to onSelectAllEnabled only when the shared EptFilterProvider singleton holds no
     * selected sport id.
     */
    override fun initFilterButtons() {
        //favorite deactivated
        onSelectAllEnabled(EptFilterProvider.instance.selectedSportIds.isEmpty())
        requireView().findViewById<BaseTextView>(R.id.competfilter_fav).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.competfilter_fav_tick).visibility = View.GONE
    }

    /**
     * Only the start padding is replaced, with 20dp converted to pixels by the display density
     * (20dp at density 2.0 gives 40px). Top, end and bottom padding keep their current values.
     */
    override fun initHeader() {
        //no back button
        requireView().findViewById<ImageView>(R.id.sportfilter_header_back).visibility = View.GONE
        //fix text padding

        requireView().findViewById<BaseTextView>(R.id.sportfilter_header).setPadding(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt(),
                requireView().findViewById<BaseTextView>(R.id.sportfilter_header).paddingTop,
                requireView().findViewById<BaseTextView>(R.id.sportfilter_header).paddingEnd,
                requireView().findViewById<BaseTextView>(R.id.sportfilter_header).paddingBottom
        )
    }

    companion object {
        /**
         * Builds the fragment through arguments rather than a constructor, so the list and the
         * type come back with the fragment's saved arguments when it is recreated.
         */
        fun newInstance(epts: ArrayList<EptModel>): SportFilterFragment {
            val args = Bundle()
            args.putParcelableArrayList("ept", epts)
            args.putInt("eptType", EptFilterFragment.Companion.EptType.SPORT.value)
            val fragment = SportFilterFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
