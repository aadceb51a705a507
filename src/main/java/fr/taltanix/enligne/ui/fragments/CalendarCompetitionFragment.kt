/*
 * Shows the competitions for the date chosen in the calendar screen. It creates its own presenter
 * and starts loading as soon as the view exists. Each load shows the loader image, which the
 * shared callbacks hide again on success or error.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.view.View
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.technical.contract.CalendarCompetitionContract
import fr.taltanix.enligne.technical.contract.CompetitionContract
import fr.taltanix.enligne.technical.contract.GenericContract
import fr.taltanix.enligne.technical.presenter.CalendarCompetitionPresenter
import fr.taltanix.enligne.ui.activities.CalendarActivity
import kotlinx.android.synthetic.main.fragment_list_competition.*
import java.util.Calendar

class CalendarCompetitionFragment : AbstractCompetitionFragment() {

    /**
     * Created with the fragment, so it already exists when the base class builds the adapter and
     * binds the view.
     */
    override val presenter: CalendarCompetitionContract.Presenter = CalendarCompetitionPresenter()

    /**
     * Exposes the same presenter under the generic type that BaseFragment uses for binding.
     */
    public override fun getPresenter(): GenericContract.Presenter<CompetitionContract.View> = presenter

    override fun initialize(view: View?) {
        // Nothing to do
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super has bound the view and set up the adapter, so the result has a list to
        // land in.
        update()
    }

    override fun update() {
        loader_image?.visible()
        // Falls back to the current time when the host is not a CalendarActivity or has no date.
        val currentDate = (activity as? CalendarActivity)?.currentDate?.time
                ?: Calendar.getInstance().time
        presenter.getCompetitionData(true, currentDate)
    }


}
