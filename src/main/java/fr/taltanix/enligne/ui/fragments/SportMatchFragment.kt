/*
 * Sport match screen that hands data loading to a SportMatchPresenter. Creating the view starts
 * the main match request with the loader shown, and every resume starts a live-data request.
 * Because onViewCreated runs before onResume, a first display issues both requests, main first.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.view.View
import fr.taltanix.enligne.R
import fr.taltanix.enligne.technical.contract.GenericContract
import fr.taltanix.enligne.technical.contract.MatchContract
import fr.taltanix.enligne.technical.contract.SportMatchContract
import fr.taltanix.enligne.technical.presenter.SportMatchPresenter
import fr.taltanix.enligne.ui.views.LoaderView

/**
 * Fragment for Sport match.
 */
class SportMatchFragment : AbstractMatchFragment(), MatchContract.View {
    override val presenter: SportMatchContract.Presenter = SportMatchPresenter()

    /**
     * Exposes the same presenter instance under the generic contract type that the base class
     * works with.
     */
    override fun getPresenter(): GenericContract.Presenter<MatchContract.View> {
        return presenter
    }

    override fun onResume() {
        super.onResume()
        updateLive()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update()
    }

    override fun initialize(view: View) {
        //not used
    }

    /**
     * The inherited loaded flag is cleared before each request, so a previous load's state is not
     * carried into this one.
     */
    override fun updateLive() {
        liveIsLoaded = false
        presenter.getLiveData()
    }

    override fun update() {
        mainIsLoaded = false
        requireView().findViewById<LoaderView>(R.id.loader_image).visibility = View.VISIBLE
        presenter.getMatchData(true)
    }
}
