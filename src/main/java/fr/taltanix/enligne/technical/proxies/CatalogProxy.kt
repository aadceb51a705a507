/*
 * Exposes settings from a cached Catalog model as the app's CatalogContract.Provider, turning
 * nested nullable fields into ready values. Each property reads through the private provider
 * getter. That getter prefers the catalog passed to the constructor and otherwise reads the
 * catalog from JsonDataCache again on every access, so a catalog cached after construction is
 * still seen. Missing branches resolve to fixed defaults: empty strings for URLs, false or true
 * for flags, fixed numbers for intervals, and Guava Optional.absent() for the Optional properties.
 * Besides the constructor's catalog, the class keeps no state of its own.
 */
package fr.taltanix.enligne.technical.proxies

import com.google.common.base.Optional
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.historic.common.contracts.HistoricContract
import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel
import fr.taltanix.enligne.technical.models.Catalog
import fr.taltanix.modules.core.technical.types.ModuleType
import fr.taltanix.modules.utils.cache.JsonDataCache

/**
 * The default argument reads the cache once, at construction; a null result here is not final,
 * because provider retries the cache on later reads.
 */
class CatalogProxy(
        val catalog: Catalog? = JsonDataCache.getInstance().read(ModuleType.CATALOG_TYPE.id) as Catalog?
) : CatalogContract.Provider {

    /**
     * Resolved afresh on each call: the stored catalog when present, else a new cache read under
     * the CATALOG_TYPE id, so successive properties may see different catalogs if the cache
     * changes in between.
     */
    private val provider: Catalog?
        get() = catalog
                ?: JsonDataCache.getInstance().read(ModuleType.CATALOG_TYPE.id) as Catalog?

    override val isAdEnabled: Boolean
        get() = provider?.features?.sdk?.isAdjustEnabled ?: false

    /**
     * Like isAdEnabled, this and isPushEnabled fall back to false when the sdk block is absent,
     * whereas isAdjustEnabled, isXitiEnabled and isAccengageEnabled further down fall back to
     * true.
     */
    override val isAudienceEnabled: Boolean
        get() = provider?.features?.sdk?.isXitiEnabled ?: false

    override val isPushEnabled: Boolean
        get() = provider?.features?.sdk?.isAccengageEnabled ?: false

    /**
     * Empty string when either the rules block or its privateLife entry is absent.
     */
    override val viePriveeUrl: String
        get() = if (provider?.rules?.privateLife != null) {
            provider?.rules?.privateLife!!
        } else {
            ""
        }

    override val authenticationUrl: String
        get() = TODO("not implemented")

    override val basketUrl: String
        get() = TODO("not implemented")

    override val checkversionUrl: String
        get() = TODO("not implemented")

    override val eptUrl: String
        get() = TODO("not implemented")

    override val feedbackEmailRecipient: String
        get() = if (provider?.rating?.feedbackEmailRecipient != null) {
            provider?.rating?.feedbackEmailRecipient!!
        } else {
            "feedback@mail.example"
        }

    override val georestrictionEnabled: Boolean
        get() = TODO("not implemented")

    override val georestrictionUrl: String
        get() = TODO("not implemented")

    /**
     * Defaults to true, so the rating popup stays on when the catalog gives no global feature
     * block or no flag.
     */
    override val ratingEnabled: Boolean
        get() = provider?.features?.global?.isRatingPopupEnabled ?: true

    /**
     * The configured count is widened to Long; a missing rating block or value yields 1 minute,
     * and ratingMinutesBeforeNewProposal below follows the same rule.
     */
    override val ratingMinutesAfterFirstUse: Long
        get() = if (provider?.rating?.minutesAfterFirstUse?.toLong() != null) {
            provider?.rating?.minutesAfterFirstUse?.toLong()!!
        } else {
            1L
        }

    override val ratingMinutesBeforeNewProposal: Long
        get() = if (provider?.rating?.minutesBeforeNewProposal?.toLong() != null) {
            provider?.rating?.minutesBeforeNewProposal?.toLong()!!
        } else {
            1L
        }

    /**
     * Built field by field from the catalog's rating minOsVersion; without one, 6.0.0 is used,
     * while minOsVersion further down falls back to 0.0.0.
     */
    override val ratingOsMinVersion: AppVersionModel
        get() {
            return if (provider?.rating?.minOsVersion != null) {
                AppVersionModel(provider?.rating?.minOsVersion!!.major,
                        provider?.rating?.minOsVersion!!.minor,
                        provider?.rating?.minOsVersion!!.patch)
            } else {
                AppVersionModel(6, 0, 0)
            }
        }

    /**
     * One session when the rating block or its value is missing.
     */
    override val ratingSessionsMinOnVersion: Int
        get() = if (provider?.rating?.sessionsMinOnVersion != null) {
            provider?.rating?.sessionsMinOnVersion!!
        } else {
            1
        }

    /**
     * True whenever the constructor catalog or a fresh cache read yields a catalog; hasRules
     * relies on this before dereferencing provider.
     */
    val isCatalog: Boolean
        get() = provider != null

    /**
     * Elvis binds tighter than &&, so this reads as global != null && (isLegacyGameHistory ?:
     * false); any missing level gives false, and isCashoutEnabled and isGeorestrictionEnabled
     * below have the same shape.
     */
    val isLegacyGameHistory: Boolean
        get() = (provider?.features?.global != null && provider?.features?.global?.isLegacyGameHistory
                ?: false)

    override val isCashoutEnabled: Boolean
        get() = (provider?.features?.global != null && provider?.features?.global?.isCashoutEnabled
                        ?: false)

    val isGeorestrictionEnabled: Boolean
        get() =  (provider?.features?.global != null && provider?.features?.global?.isGeorestrictionEnabled
                ?: false)

    /**
     * A present value becomes Optional.of and null becomes Optional.absent(); the other Optional
     * URL properties below wrap their nullable values the same way.
     */
    val georestriction: Optional<String>
        get() {
            val georestriction = provider?.services?.georestriction

            return georestriction?.let { Optional.of(it) } ?: Optional.absent()

        }

    val checkversion: Optional<String>
        get() {
            val checkversionUrl = provider?.services?.checkversion

            return checkversionUrl?.let { Optional.of(it) } ?: Optional.absent()
        }

    val authentication: Optional<String>
        get() {
            val authenticationUrl = provider?.webviews?.authentication

            return authenticationUrl?.let { Optional.of(it) } ?: Optional.absent()

        }

    val basket: Optional<String>
        get() {
            val basketUrl = provider?.webviews?.basket

            return basketUrl?.let { Optional.of(it) } ?: Optional.absent()

        }

    val subscribe: Optional<String>
        get() {
            var subscribeUrl = provider?.webviews?.subscribe

             return subscribeUrl?.let { Optional.of(it) } ?: Optional.absent()

        }

    override val token: String
        get() {
            return provider?.services?.token ?: ""
        }

    override val best: String
        get() {
            return provider?.services?.best
                    ?: ""
        }

    /**
     * eventDetail, liveDetail and competition all return the same services.ff entry, as does the
     * nullable ff property.
     */
    override val eventDetail: String
        get() = provider?.services?.ff ?: ""

    override val liveInitial: String
        get() = provider?.services?.liveInitial ?: ""

    override val liveDelta: String
        get() = provider?.services?.liveDelta ?: ""

    override val liveDetail: String
        get() = provider?.services?.ff ?: ""

    val urlGooglePlay: Optional<String>
        get() {
            val urlGooglePlay = provider?.stores?.fdjUrlAnd

            return urlGooglePlay?.let { Optional.of(it) } ?: Optional.absent()

        }

    override val ept: String
        get() {
            return provider?.services?.ept
                    ?: ""
        }

    override val leagues: String
        get() {
            return provider?.services?.leagues
                    ?: ""
        }

    val ff: String?
        get() {
            return provider?.services?.ff
        }

    /**
     * Appends the page size as the last path segment and adds a slash only when one is missing.
     * For example, with 50 events per page, both "events/" and "events" give "events/50".
     */
    val next: Optional<String>
        get() {
            val nextUrl = provider?.services?.next

            return nextUrl?.let {
                val nbEvent = numberOfEventsPerPage.get().toString()

                val nextUrlVal =
                        if (it.endsWith("/")) {
                            "$it$nbEvent"
                        } else {
                            "$it/$nbEvent"
                        }

                Optional.of(nextUrlVal)
            } ?: Optional.absent()

        }

    /**
     * Never absent: 50 when the general block is missing, otherwise the catalog's
     * numberOfEventsPerPage.
     */
    val numberOfEventsPerPage: Optional<Int>
        get() {
            return if (provider?.general != null) {
                Optional.of(provider?.general?.numberOfEventsPerPage!!)
            } else {
                Optional.of(50)
            }
        }

    override val adverts: String
        get() = provider?.services?.adverts ?: ""

    val favorites: String?
        get() {
            return provider?.services?.favourites
        }

    val boosted: Optional<String>
        get() {
            val boostedUrl = provider?.services?.boosted

            return boostedUrl?.let { Optional.of(it) } ?: Optional.absent()

        }

    override val streamingUrl: String
        get() {
            return provider?.services?.streaming
                    ?: ""
        }

    override val betradarTrackerUrl: String
        get() {
            return provider?.providers?.betradar?.widgetUrl ?: ""
        }

    override val betradarStatUrl: String
        get() {
            return provider?.providers?.betradar?.statUrl ?: ""
        }

    val adjustToken: Optional<String>
        get() {
            val adjustToken = provider?.adjust?.appToken

            return adjustToken?.let { Optional.of(it) } ?: Optional.absent()

        }

    override val mediaUrl: String
        get() = provider?.general?.mediaUrl ?: ""

    override val teamSeparator: String
        get() = provider?.general?.teamSeparator ?: "-"

    /**
     * True when the sdk block is missing, and also when the block is present but the flag is null;
     * only an explicit false disables it.
     */
    val isAccengageEnabled: Boolean
        get() = provider?.features?.sdk == null || provider?.features?.sdk?.isAccengageEnabled
                ?: true

    val isXitiEnabled: Boolean
        get() = provider?.features?.sdk == null || provider?.features?.sdk?.isXitiEnabled ?: true

    val isAdjustEnabled: Boolean
        get() = provider?.features?.sdk == null || provider?.features?.sdk?.isAdjustEnabled ?: true

    /**
     * Defaults to 10 when the general block or value is missing; this value,
     * fullRefreshLiveInterval and customTimeout are returned as configured, with no scaling.
     */
    override val liveRefresh: Int
        get() {
            return provider?.general?.liveRefresh ?: 10
        }

    override val fullRefreshLiveInterval: Int
        get() {
            return provider?.general?.fullRefreshLiveInterval
                    ?: 60
        }

    override val customTimeout: Int
        get() {
            return provider?.general?.customTimeout ?: 60
        }

    /**
     * Multiplies by 1000 after defaulting, so the default 30 * 60 = 1800 becomes 1,800,000, and a
     * catalog value of 120 becomes 120,000.
     */
    val backgroundTimeToReload: Int
        get() {
            return (provider?.general?.backgroundTimeToReload ?: 30 * 60) * 1000
        }

    /**
     * Short-circuiting keeps provider!! from running when no catalog is found; provider is
     * resolved again for the rules check.
     */
    fun hasRules(): Boolean = isCatalog && provider!!.rules != null

    val isStreamingFullscreenEnabled: Boolean
        get() = provider?.features?.global?.isStreamingFullscreenEnabled ?: true

    override val calendarDisplayNextDays: Int
        get() {
            return provider?.general?.calendarDisplayNextDays ?: 7
        }

    override val competition: String
        get() {
            val competitionUrl = provider?.services?.ff

            return competitionUrl ?: ""

        }

    /**
     * Reads the same catalog field as numberOfEventsPerPage, but defaults to 10 instead of 50.
     */
    override val eventsPerPage: Int
        get() {
            return provider?.general?.numberOfEventsPerPage
                    ?: 10
        }

    /**
     * Returns the raw next URL, without the page-size segment that the next property appends.
     */
    override val match: String
        get() {
            val matchUrl = provider?.services?.next

            return matchUrl ?: ""
        }

    /**
     * Copies major, minor and patch from the catalog's general minOsVersion; 0.0.0 when it is
     * absent.
     */
    override val minOsVersion: AppVersionModel
        get() {
            val minOsVersionCat = provider?.general?.minOsVersion

            return if (minOsVersionCat != null) {
                AppVersionModel(minOsVersionCat.major, minOsVersionCat.minor, minOsVersionCat.patch)
            } else {
                AppVersionModel(0, 0, 0)
            }
        }

    val tagCommanderScriptUrl: String
        get() = provider?.tagCommander?.scriptUrl ?: ""

    override val isPriceChangeModeEnabled: Boolean
        get() = provider?.features?.global?.isPriceChangeModeEnabled ?: false

    /**
     * Scaled by 1000 after defaulting to 0, so 30 becomes 30000; keepAliveInterval and
     * refreshPurseInterval below are returned without scaling.
     */
    override val getUserInterval: Int
        get() {
            return (provider?.authentication?.getUserInterval ?: 0) * 1000
        }

    override val keepAliveInterval: Int
        get() {
            return provider?.authentication?.keepAliveInterval
                    ?: 0
        }

    override val refreshPurseInterval: Int
        get() {
            return provider?.authentication?.refreshPurseInterval
                    ?: 0
        }

    /**
     * The elvis with return exits early with OPENBETS when no default tab is configured. Any
     * unrecognised string also maps to OPENBETS, and "SETTLEDBETS" maps to the SETTELEDBETS
     * constant.
     */
    override val historicDefaultTab: HistoricContract.HistoricTab
        get() {
            val historicTabDefault = provider?.features?.global?.gameHistoryDefaultTab
                    ?: return HistoricContract.HistoricTab.OPENBETS
            return when (historicTabDefault) {
                "OPENBETS" -> HistoricContract.HistoricTab.OPENBETS
                "SETTLEDBETS" -> HistoricContract.HistoricTab.SETTELEDBETS
                "CASHOUT" -> HistoricContract.HistoricTab.CASHOUT
                else -> HistoricContract.HistoricTab.OPENBETS
            }
        }

    override val lvsApiUrl: String
        get() = provider?.services?.lvsApi ?: ""

    /**
     * Empty string when contacts or its phone entry is missing; faqUrl below does the same for
     * rules.faq.
     */
    val contactPhone: String
        get() {
            val contactPhone = provider?.contacts?.customerServicePhoneNumber
            return contactPhone ?: ""
        }

    val faqUrl: String
        get() {
            val faqUrl = provider?.rules?.faq
            return faqUrl ?: ""
        }
}
