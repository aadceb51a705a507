package fr.taltanix.enligne.appcommon.advert.contracts

import fr.taltanix.enligne.appcommon.advert.models.AdvertModel
import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.helpers.PselResult

/**
 * Contract of the advert feature: view, presenter, interactor and repository.
 * */
interface AdvertContract {
    // ---------------------------------------------------------------------------------------------
    // ----- Enum
    // ---------------------------------------------------------------------------------------------

    enum class AdvertType(val value: String) {
        /**
         * The value is the tag sent to the repository and matched against an advert's tags, so
         * changing it changes which adverts are fetched.
         */
        BONUS("mobile-bonus"),
        ADVERT("mobile")
    }

    // ---------------------------------------------------------------------------------------------
    // ----- MVP
    // ---------------------------------------------------------------------------------------------

    /**
     * View displaying the adverts
     * */
    interface View {
        fun updateAdvertData()
        fun errorAdvertData(message: String)
    }

    /**
     * Presenter of the adverts
     * */
    interface Presenter : PresenterEvent, BaseContract.Presenter<View> {
        /**
         * Each type in the list is sent as one comma-joined tag, e.g. BONUS and ADVERT give
         * "mobile-bonus,mobile".
         */
        fun getAdvertData(types: List<AdvertType>)
        fun onBindAdvertData(holder: ViewHolder, type: AdvertType)
        fun shouldDisplay(type: AdvertType): Boolean
    }

    /**
     * This is a base Interactor that performs the business logic
     * */
    interface Interactor {
        /**
         * The map holds at most one advert per requested type; a type with no matching advert is
         * absent.
         */
        suspend fun getAdvert(types: List<AdvertType>): PselResult<Map<AdvertType, AdvertModel>>
    }

    /**
     * View holder
     * */
    interface ViewHolder {
        fun bindImage(url: String)
        fun setPresenterEvent(presenter: PresenterEvent, type: AdvertType)
    }

    /**
     * Presenter Event
     * */
    interface PresenterEvent {
        fun onClick(type: AdvertType)
    }

    /**
     * This is a base Repository that performs the data logic
     * */
    interface Repository {
        /**
         * Params defaults to empty, so a call without params sends no tags.
         */
        suspend fun getAdvert(token: String, params: List<String> = emptyList()): PselResult<List<AdvertModel>>
    }
}
