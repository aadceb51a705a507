/*
 * Contracts for the sport league screen. The presenter drives a View and binds each league row
 * through FilterView. The interactor loads leagues, saves the chosen league and records the
 * current page. The repository fetches leagues using a token and request parameters.
 */
package fr.taltanix.enligne.appcommon.offer.sport.contracts

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.offer.common.contracts.CommonOfferContract
import fr.taltanix.enligne.appcommon.offer.sport.models.LeagueModel

interface SportContract {

    interface View : CommonOfferContract.View{
        fun refreshLeagues()
    }

    interface Presenter : CommonOfferContract.Presenter<View> {
        /** Leagues **/
        val leaguesCount:Int
        /**
         * Leagues are addressed by position, alongside leaguesCount, so list rows map directly to
         * these calls.
         */
        fun selectLeague(index:Int)

        fun bindLeague(view: FilterView, index:Int)

        fun refresh()
    }

    interface Interactor{
        suspend fun getLeagues(): PselResult<List<LeagueModel>>
        fun saveLeague(league:LeagueModel)
        fun savePage()
    }

    interface FilterView{
        fun setName(name:String)
        fun setSelected(selected:Boolean)
    }

    interface Repository{
        suspend fun getLeagues(token:String, params:List<String>): PselResult<List<LeagueModel>>
    }
}
