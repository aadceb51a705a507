/*
 * Adapts a CatalogModel to the Provider contract by mapping values from its nested sections
 * (authentication, services, general, features, providers, rating, rules, webviews) onto one flat
 * set of properties. Three SDK flags are evaluated once at construction. Every other property is a
 * getter that reads the model again on each access. Optional values are replaced by fixed defaults
 * so the contract stays non-null, and the default history tab is chosen by exact string match.
 */
package fr.taltanix.enligne.appcommon.catalog.impl

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.catalog.models.CatalogModel
import fr.taltanix.enligne.appcommon.historic.common.contracts.HistoricContract
import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel

class CatalogProvider(
    private val catalog: CatalogModel
) : CatalogContract.Provider {
    /**
     * Computed once when the provider is built, unlike the getters below, so a later change inside
     * catalog would not show here; the same holds for isAdEnabled and isAudienceEnabled.
     */
    override val isPushEnabled = catalog.features.sdk.isAccengageEnabled()

    override val isAdEnabled = catalog.features.sdk.isAdjustEnabled()

    override val isAudienceEnabled = catalog.features.sdk.isXitiEnabled()

    override val getUserInterval: Int
        get() = catalog.authentication.getUserInterval ?: 3

    override val refreshPurseInterval: Int
        get() = catalog.authentication.refreshPurseInterval ?: 60

    /**
     * The fallback is 60 * 9 = 540, in whatever unit the model's field uses, so a catalog without
     * keepAliveInterval yields 540.
     */
    override val keepAliveInterval: Int
        get() = catalog.authentication.keepAliveInterval ?: 60 * 9

    /**
     * Read without a fallback, as are the betradar URLs, minOsVersion and the rating thresholds,
     * so these values come straight from the model.
     */
    override val lvsApiUrl: String
        get() = catalog.services.lvsApi

    override val viePriveeUrl: String
        get() = catalog.rules.privateLife ?: ""

    override val calendarDisplayNextDays: Int
        get() = catalog.general.calendarDisplayNextDays ?: 7

    override val eventsPerPage: Int
        get() = catalog.general.numberOfEventsPerPage ?: 10

    /**
     * services.ff also backs liveDetail and eventDetail, so all three properties return the same
     * string.
     */
    override val competition: String
        get() = catalog.services.ff ?: ""

    override val match: String
        get() = catalog.services.next ?: ""

    override val leagues: String
        get() = catalog.services.leagues ?: ""

    /**
     * eptUrl reads the same services.ept field, so ept and eptUrl always return equal values.
     */
    override val ept: String
        get() = catalog.services.ept ?: ""

    override val georestrictionEnabled: Boolean
        get() = catalog.features.global.isGeorestrictionEnabled

    override val mediaUrl: String
        get() = catalog.general.mediaUrl ?: ""

    /**
     * Defaults to "-" rather than an empty string when the model has no separator.
     */
    override val teamSeparator: String
        get() = catalog.general.teamSeparator ?: "-"

    /**
     * A missing value gives 0 here, as it does for fullRefreshLiveInterval and customTimeout, so
     * consumers cannot tell an absent value from an explicit 0.
     */
    override val liveRefresh: Int
        get() = catalog.general.liveRefresh ?: 0

    override val fullRefreshLiveInterval: Int
        get() = catalog.general.fullRefreshLiveInterval ?: 0

    override val betradarStatUrl: String
        get() = catalog.providers.betradar.statUrl

    override val betradarTrackerUrl: String
        get() = catalog.providers.betradar.widgetUrl

    override val customTimeout: Int
        get() = catalog.general.customTimeout ?: 0

    override val liveDelta: String
        get() = catalog.services.liveDelta ?: ""

    override val liveInitial: String
        get() = catalog.services.liveInitial ?: ""

    override val liveDetail: String
        get() = catalog.services.ff ?: ""

    override val eventDetail: String
        get() = catalog.services.ff ?: ""

    override val best: String
        get() = catalog.services.best ?: ""

    override val adverts: String
        get() = catalog.services.adverts ?: ""

    override val token: String
        get() = catalog.services.token ?: ""

    override val streamingUrl: String
        get() = catalog.services.streaming ?: ""

    override val minOsVersion: AppVersionModel
        get() = catalog.general.minOsVersion

    override val checkversionUrl: String
        get() = catalog.services.checkversion ?: ""

    override val georestrictionUrl: String
        get() = catalog.services.georestriction ?: ""

    override val authenticationUrl: String
        get() = catalog.webviews.authentication ?: ""

    override val basketUrl: String
        get() = catalog.webviews.basket ?: ""

    override val eptUrl: String
        get() = catalog.services.ept ?: ""

    override val ratingEnabled: Boolean
        get() = catalog.features.global.isRatingPopupEnabled

    override val feedbackEmailRecipient: String
        get() = catalog.rating.feedbackEmailRecipient ?: ""

    override val ratingMinutesAfterFirstUse: Long
        get() = catalog.rating.minutesAfterFirstUse

    override val ratingMinutesBeforeNewProposal: Long
        get() = catalog.rating.minutesBeforeNewProposal

    override val ratingOsMinVersion: AppVersionModel
        get() = catalog.rating.minOsVersion

    override val ratingSessionsMinOnVersion: Int
        get() = catalog.rating.sessionsMinOnVersion

    override val isCashoutEnabled: Boolean
        get() = catalog.features.global.isCashoutEnabled

    /**
     * Matching is exact and case-sensitive: "SETTLEDBETS" maps to SETTELEDBETS, while any other
     * value, such as "cashout" in lower case, falls back to OPENBETS.
     */
    override val historicDefaultTab: HistoricContract.HistoricTab
        get() = when (catalog.features.global.gameHistoryDefaultTab) {
            "OPENBETS" -> HistoricContract.HistoricTab.OPENBETS
            "SETTLEDBETS" -> HistoricContract.HistoricTab.SETTELEDBETS
            "CASHOUT" -> HistoricContract.HistoricTab.CASHOUT
            else -> HistoricContract.HistoricTab.OPENBETS
        }

    override val isPriceChangeModeEnabled: Boolean
        get() = catalog.features.global.isPriceChangeModeEnabled
}
