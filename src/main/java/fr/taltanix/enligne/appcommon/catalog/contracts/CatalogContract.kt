/*
 * Defines the catalog layer's contracts: a repository turns a caller-supplied URL into a
 * CatalogModel, and an interactor pairs a base-URL source with a suspending fetch that reports
 * only a Boolean outcome. A provider exposes the loaded configuration as typed, non-null values.
 * CatalogProvider implements Provider by reading a CatalogModel. The repository and interactor
 * fetches are suspend functions, so they must be called from a coroutine.
 */
package fr.taltanix.enligne.appcommon.catalog.contracts

import fr.taltanix.enligne.appcommon.catalog.models.CatalogModel
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.common.contracts.HistoricContract
import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel

interface CatalogContract {
    /**
     * Every member is non-null, so an implementation must supply a fallback wherever its source
     * may lack a value; CatalogProvider does this with defaults such as 3, 60 and empty strings.
     */
    interface Provider {
        val authenticationUrl: String
        val basketUrl: String
        val checkversionUrl: String
        val georestrictionUrl: String
        val getUserInterval: Int
        val viePriveeUrl: String
        val calendarDisplayNextDays: Int
        val eventsPerPage: Int
        val competition: String
        val match: String
        val leagues: String
        val georestrictionEnabled: Boolean
        val mediaUrl: String
        val teamSeparator: String
        val liveRefresh: Int
        val fullRefreshLiveInterval: Int
        val minOsVersion: AppVersionModel
        val betradarStatUrl: String
        val betradarTrackerUrl: String
        val isAudienceEnabled: Boolean
        val isAdEnabled: Boolean
        val customTimeout: Int
        val liveDelta: String
        val liveInitial: String
        val liveDetail: String
        val eventDetail: String
        val best: String
        val adverts: String
        val lvsApiUrl: String
        val token: String
        val streamingUrl: String
        val refreshPurseInterval: Int
        val keepAliveInterval: Int
        val ept: String
        val eptUrl: String
        val isPushEnabled: Boolean
        val ratingEnabled: Boolean
        val feedbackEmailRecipient: String
        val ratingMinutesAfterFirstUse: Long
        val ratingMinutesBeforeNewProposal: Long
        val ratingOsMinVersion: AppVersionModel
        val ratingSessionsMinOnVersion: Int
        val isCashoutEnabled: Boolean
        val historicDefaultTab: HistoricContract.HistoricTab
        val isPriceChangeModeEnabled: Boolean
    }

    interface Interactor {
        fun getUrlCatalogProvider(): BaseUrlProvider
        /**
         * Yields a Boolean inside PselResult rather than the CatalogModel itself, so callers learn
         * only the outcome of the fetch, not the loaded data.
         */
        suspend fun getCatalog(): PselResult<Boolean>
    }

    interface Repository {
        suspend fun loadCatalog(url: String): PselResult<CatalogModel>
    }

    interface BaseUrlProvider {
        fun getUrl(): String
    }
}
