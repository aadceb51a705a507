/*
 * Competition version of the filter screen. It adds a favourite button, shown only to connected
 * users, and a header titled with the competitions string. Favourite and select-all states are
 * read from and written to CompetitionsFilterProvider.instance, so they are shared with every
 * other user of that provider. Choosing favourite clears the competition selection and redraws the
 * list.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.datas.CompetitionsFilterProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.ui.views.BaseTextView

class CompetitionFilterFragment : EptFilterFragment() {

    companion object {
        /**
         * Passes the EPTCOMPETITION code, so the base onViewCreated builds an EptFilterAdapter
         * backed by CompetitionsFilterProvider. SPORTNAME is not set because initHeader is
         * overridden here.
         */
        fun newInstance(epts: ArrayList<EptModel>): CompetitionFilterFragment {
            val args = Bundle()
            args.putParcelableArrayList(EptFilterFragment.EPT, epts)
            args.putInt(EptFilterFragment.EPTTYPE, EptFilterFragment.Companion.EptType.EPTCOMPETITION.value)

            val fragment = CompetitionFilterFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun initFilterButtons() {
        // The click listener is attached even when the button is then hidden for users who are not
        // connected.
        requireView().findViewById<BaseTextView>(R.id.competfilter_fav).setOnClickListener { selectFav() }

        if (AuthenticationDataProvider.isConnected()) {

            requireView().findViewById<BaseTextView>(R.id.competfilter_fav).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.competfilter_fav_tick).visibility = View.VISIBLE
        } else {
            requireView().findViewById<BaseTextView>(R.id.competfilter_fav).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.competfilter_fav_tick).visibility = View.GONE
        }

        // Select-all is highlighted only when no sport ids are selected and favourite is off. For
        // example, an empty selection with favourite false turns it on.
        onSelectFavourite(CompetitionsFilterProvider.instance.favoriteIsSelected)
        onSelectAllEnabled(CompetitionsFilterProvider.instance.selectedSportIds.isEmpty()
                && !CompetitionsFilterProvider.instance.favoriteIsSelected)
    }

    override fun initHeader() {
        requireView().findViewById<BaseTextView>(R.id.sportfilter_header).text = getString(R.string.competitions)
        requireView().findViewById<ImageView>(R.id.sportfilter_header_back).visibility = View.GONE
        // Converts 15dp to pixels for the start padding; at density 2.0 this gives 30px. The other
        // three paddings keep their current values.
        requireView().findViewById<BaseTextView>(R.id.sportfilter_header).setPadding(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, resources.displayMetrics).toInt(),
                requireView().findViewById<BaseTextView>(R.id.sportfilter_header).paddingTop,
                requireView().findViewById<BaseTextView>(R.id.sportfilter_header).paddingEnd,
                requireView().findViewById<BaseTextView>(R.id.sportfilter_header).paddingBottom)
    }

    private fun selectFav() {
        // Tapping favourite when it is already selected does nothing, so this button cannot turn
        // favourite off.
        if (!CompetitionsFilterProvider.instance.favoriteIsSelected) {
            onSelectAllEnabled(false)
            onSelectFavourite(true)

            // Clears the provider's selection after the flags are set, then redraws every row so
            // that no row still shows as selected.
            CompetitionsFilterProvider.instance.emptySelection()

            requireView().findViewById<RecyclerView>(R.id.sportfilter_recyclerview).adapter?.notifyDataSetChanged()
        }
    }
}
