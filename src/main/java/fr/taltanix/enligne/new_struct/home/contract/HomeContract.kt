/*
 * Declares the contract between the home screen and its presenter, plus the kinds of rows the home
 * list can show. The view renders data updates, errors and authentication prompts that the
 * presenter sends back. The presenter answers the RecyclerView adapter's per-position questions
 * (count, type, binding) and handles taps. Smaller interfaces cover the header and more-live rows.
 */
package fr.taltanix.enligne.new_struct.home.contract

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.obsolescence.contracts.ObsolescenceContract
import fr.taltanix.enligne.technical.contract.GenericContract
import fr.taltanix.enligne.technical.contract.SharedPreferencesContract

interface HomeContract {

    interface View : ObsolescenceContract.MainView {
        /**
         * isAllLoaded defaults to false, so callers that omit it report a partial update.
         */
        fun updateHomeData(isAllLoaded: Boolean = false)
        fun errorHome(message: String, action: () -> Unit)
        fun updateLiveBottomBarCount(count: Int)
        fun showAuthentication()
        fun unLockInAppDisplay()
    }


    interface Presenter : GenericContract.Presenter<View>, ObsolescenceContract.MainPresenter {


        /**
         * Shared preferences access is bound and unbound through its own pair of calls, separate
         * from the generic view binding.
         */
        fun bindSharedPreferencesView(sharedPreferencesContract: SharedPreferencesContract)
        fun unbindSharedPreferencesView()

        fun tap(type: Int, position: Int)

        fun getItemCount(): Int

        fun getHomeData(tags: List<AdvertContract.AdvertType>)
        fun checkDataIntegrity(tags: List<AdvertContract.AdvertType>)


        /**
         * Maps an adapter position to one of the HomeType constants below, which the adapter can
         * use to choose a row layout.
         */
        fun getHomeType(position: Int): HomeType
        fun onBindHomeData(position: Int, holder: RecyclerView.ViewHolder)

        fun checkToDisplayAuthentication()


    }




    /**
     * HomeState names loading stages, not rows; the row kinds are in HomeType.
     */
    enum class HomeState {
        NONE,ADVERT, LIVE, BEST, END
    }

    /**
     * Each constant is one kind of row in the home list, from live and best events to footer and
     * header rows.
     */
    enum class HomeType {
        LIVE_RANK, LIVE_TWO_OUTCOMES, LIVE_WIN_DRAW_WIN,
        BEST_EVENT_RANK, BEST_EVENT_TWO_OUTCOMES, BEST_EVENT_WIN_DRAW_WIN,

        NEWS_IMPORTANT_LIVE_RANK, NEWS_IMPORTANT_LIVE_TWO_OUTCOMES,NEWS_IMPORTANT_LIVE_WIN_DRAW_WIN,
        NEWS_IMPORTANT_EVENT_RANK, NEWS_IMPORTANT_EVENT_TWO_OUTCOMES,NEWS_IMPORTANT_EVENT_WIN_DRAW_WIN,


        BEST_IMPORTANT_EVENT_RANK, BEST_IMPORTANT_EVENT_TWO_OUTCOMES,BEST_IMPORTANT_EVENT_WIN_DRAW_WIN,
        FOOTER,
        MORE_LIVE,
        ADVERT,
        OP_PROMO,
        QUICK_ACCESS,
        HEADER
    }




    interface HeaderView {
        fun setText(text: String)
        fun setBackground(@DrawableRes backgroundId: Int)
    }

    interface MoreLiveView {
        fun setLiveNumber(liveNumber: String)
        fun setClick(click: (Context) -> Unit)
    }




}
