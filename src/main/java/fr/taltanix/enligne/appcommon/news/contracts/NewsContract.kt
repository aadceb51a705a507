/*
 * Declares the contracts for a news list: a Repository, an Interactor, a Presenter that also
 * serves as click handler and as LiveContract and EventContract binder, a View, and a row
 * ViewHolder. The Presenter exposes a row count, a per-position NewsType, and a bind call that
 * fills a ViewHolder.
 */
package fr.taltanix.enligne.appcommon.news.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.news.models.NewsModel

interface NewsContract {

    /**
     * The six IMPORTANT_ values match the IMPORTANT_ live and event kinds; OP_PROMO is the only
     * other kind.
     */
    enum class NewsType { IMPORTANT_LIVE_RANK,
                          IMPORTANT_LIVE_TWO_OUTCOMES,
                          IMPORTANT_LIVE_WIN_DRAW_WIN,
                          IMPORTANT_EVENT_RANK,
                          IMPORTANT_EVENT_TWO_OUTCOMES,
                          IMPORTANT_EVENT_WIN_DRAW_WIN,
                          OP_PROMO }

    enum class Density { MDPI, HDPI, XHDPI, XXHDPI,XXXHDPI, RETINA2X, RETINA3X }

    interface Interactor {

        fun getNews(): List<NewsModel>
    }

    interface Repository : CommonEventContract.Repository {

        /**
         * Unlike Interactor.getNews, this may return null.
         */
        fun getNews(): List<NewsModel>?
    }

    interface Presenter: BaseContract.Presenter<View>, PresenterEvent, LiveContract.Binder, EventContract.Binder {

        fun getNewsData()

        fun getCount(): Int

        fun onBindNewsData(position: Int, view: ViewHolder)

        fun getNewsType(position: Int): NewsType
    }


    interface View {

        fun updateNewsData()
    }


    interface ViewHolder {

        fun setTitle(title: String)

        fun setContent(content: String)

        fun setImage(url: String, local: Boolean)

        /**
         * The holder receives a PresenterEvent, so a tap can be reported back through onClick with
         * a row position.
         */
        fun setLink(title: String, presenterEvent: PresenterEvent)

        fun hideLink()
    }


    interface PresenterEvent {

        fun onClick(position: Int)
    }
}
