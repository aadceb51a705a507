/*
 * Competition list that starts loading as soon as its view exists: onViewCreated calls update(),
 * which shows the loader and asks SportCompetitionPresenter for competition data. getPresenter
 * exposes that same presenter, typed for CompetitionContract.View.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.view.View

import fr.taltanix.enligne.R
import fr.taltanix.enligne.technical.contract.CompetitionContract
import fr.taltanix.enligne.technical.contract.GenericContract
import fr.taltanix.enligne.technical.contract.SportCompetitionContract
import fr.taltanix.enligne.technical.presenter.SportCompetitionPresenter
import fr.taltanix.enligne.ui.views.LoaderView

class SportCompetitionFragment : AbstractCompetitionFragment() {

    override val presenter: SportCompetitionContract.Presenter = SportCompetitionPresenter()

    public override fun getPresenter(): GenericContract.Presenter<CompetitionContract.View> = presenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update()
    }

    override fun update() {
        // The loader is looked up nullable, so a layout without it is skipped; the data request is
        // made either way.
        requireView().findViewById<LoaderView?>(R.id.loader_image)?.visibility = View.VISIBLE

        presenter.getCompetitionData(true)
    }

    override fun initialize(view: View) {

    }

}
