/*
 * Filter screen for the competitions inside the currently selected sport. It reports a filter
 * publisher with sport format and competition creation, and uses the selected sport's path as its
 * entry list. After the base views are set up, it shows a CompetitionFilterFragment built from
 * that path.
 */
package fr.taltanix.enligne.ui.activities

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiPublisherModel
import fr.taltanix.enligne.datas.EptProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.ui.fragments.CompetitionFilterFragment
import fr.taltanix.enligne.ui.fragments.EptFilterFragment

class CompetitionFilterActivity : AbstractFilterActivity(){

    override fun getPublisherModel(): XitiPublisherModel {
        return (XitiEnum.PUBLISHER_FILTER.toXitiObject() as XitiPublisherModel)
                .withFormat(XitiPublisherModel.SPORT_FORMAT).withCreation(XitiPublisherModel.COMPETITION_FORMAT)
    }

    override fun getEptList(): List<EptModel> = EptProvider.sportSelected.path

    override fun getEptType() = EptFilterFragment.Companion.EptType.EPTCOMPETITION

    override fun initViews() {
        super.initViews()

        // The animations are given in the order enter, exit, pop enter, pop exit. The path is
        // copied into an ArrayList for the fragment. The tag matches the one used by the sport
        // filter screen, so a lookup by tag finds whichever filter fragment is shown.
        supportFragmentManager
                .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.sportfilter_fragment_container, CompetitionFilterFragment.newInstance(ArrayList(EptProvider.sportSelected.path)), "EptFilterFragment")
                .commit()
    }

}
