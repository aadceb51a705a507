/*
 * Turns an incoming deeplink, given as a numeric id, a Uri or a path string, into an Intent for
 * the given activity. The Uri form strips its scheme and passes the rest to the string form. The
 * string form looks up the NavigationDeeplinkEnum entry, screens web-view URLs, and then calls
 * getIntent. getIntent adds extras or parameters for some entries and falls back to a broader
 * screen when a needed parameter is missing.
 */
package fr.taltanix.enligne.deeplinks

import android.app.Activity
import android.content.Intent
import android.net.Uri

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.EventPathIdEnum
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.datas.CompetitionsFilterProvider
import fr.taltanix.enligne.datas.EptProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.core.common.SimpleDialogUtils

class NavigationDeeplinksManager {

    companion object {

        @JvmStatic
        fun getIntentFromDeeplink(id: Int, activity: Activity): Intent? {
            return NavigationDeeplinkEnum.findById(id)?.let {
                getIntent(it, activity)
            }
        }

        @JvmStatic
        fun getIntentFromDeeplink(data: Uri, activity: Activity): Intent? {
            return getIntentFromDeeplink(data.toString().replace(data.scheme + "://", ""), activity)
        }

        @JvmStatic
        fun getIntentFromDeeplink(data: String, activity: Activity): Intent? {
            var intent: Intent? = null
            // An unknown path leaves intent null, so callers get null rather than an exception.
            NavigationDeeplinkEnum.findByPath(data)?.let {
                when (it) {
                    // A web-view link is checked only when its type carries a URL parameter. If
                    // that domain is rejected, a dialog is shown and null is returned. A missing
                    // URL, or a type that does not carry parameters, goes straight to getIntent.
                    NavigationDeeplinkEnum.WEBVIEW_LINK ->
                        (it.type as? AbstractParamsDeeplinkType)?.params?.get("URL")?.let { url ->
                            if (!Utils.isDomainAuthorized(url as String)) {
                                // Unauthorized domains only show an error dialog, no navigation
                                SimpleDialogUtils(activity.getString(R.string.app_name))
                                    .showSingleChoiceAlertDialog(
                                        activity,
                                        R.style.alert_dialog,
                                        activity.getString(R.string.error_message_unauthorized_domain),
                                        true,
                                        activity.getString(R.string.Ok)
                                    ) { dialog, _ -> dialog.cancel() }
                            } else {
                                intent = getIntent(it, activity)
                            }
                        } ?: run { intent = getIntent(it, activity) }
                    else -> {
                        intent = getIntent(it, activity)
                    }
                }
            }
            return intent
        }

        @JvmStatic
        fun getIntent(deeplink: NavigationDeeplinkEnum, activity: Activity): Intent {
            return when (deeplink) {
                NavigationDeeplinkEnum.BASKET_LINK -> {
                    (deeplink.type.getDeeplink(activity) as Intent).also {
                        // Opens the bets screen on its cart section; the non-legacy history branch
                        // below reuses this extra with "history".
                        it.putExtra("myBasketOrMybets", "cart")
                    }
                }
                NavigationDeeplinkEnum.HISTORIC_LINK ->
                    if (CatalogProxy().isLegacyGameHistory) {
                        // The legacy history screen re-resolves the HISTORIC path; the !! throws
                        // if findByPath no longer matches it.
                        NavigationDeeplinkEnum.findByPath(NavigationDeeplinkEnum.HISTORIC_LINK.deeplink)!!.type.getDeeplink(
                            activity
                        ) as Intent
                    } else {
                        // Paris tab + History section
                        (NavigationDeeplinkEnum.findByPath(NavigationDeeplinkEnum.BASKET_LINK.deeplink)!!.type.getDeeplink(
                            activity
                        ) as Intent).apply {
                            putExtra("myBasketOrMybets", "history")
                        }
                    }
                NavigationDeeplinkEnum.SPORT_LINK -> {
                    return if ((deeplink.type as AbstractParamsDeeplinkType).params.containsKey("EVENT_PARAM")) {

                        var evtPathId: String? = (deeplink.type as AbstractParamsDeeplinkType).params["EVENT_PARAM"] as String

                        val eptList = EptProvider.eptList

                        var otherEvtPathId: String? = null
                        // An EVENT_PARAM that is not a known EventPathIdEnum code is treated as a
                        // competition path. It is stored on the type as OTHER_EVENT_PARAM, and
                        // evtPathId is cleared so that only competition matching runs. A known
                        // code instead keeps any OTHER_EVENT_PARAM already on the type.
                        if (EventPathIdEnum.findByCode(evtPathId) == null) {
                            (deeplink.type as AbstractParamsDeeplinkType).addParam("OTHER_EVENT_PARAM", evtPathId)
                            otherEvtPathId = evtPathId
                            evtPathId = null
                        } else {
                            otherEvtPathId = (deeplink.type as AbstractParamsDeeplinkType).params["OTHER_EVENT_PARAM"] as String?
                        }

                        // Sports are tried in eptList order and the first match wins; within one
                        // sport, a code match is checked before its competitions. A match sets
                        // EptProvider.sportSelected before the intent is built.
                        for (ept: EptModel in eptList) {

                            if (evtPathId != null && evtPathId.equals(ept.code)) {
                                EptProvider.sportSelected = ept
                                return deeplink.type.getDeeplink(activity) as Intent
                            }

                            if (otherEvtPathId != null) {
                                // With otherEvtPathId "40/123", a competition with id 123 selects
                                // its sport; one with id 12 does not.
                                for (comp in CompetitionsFilterProvider.getCompetitions(ept)) {
                                    // The path has to contain the competition id as a whole
                                    // number; id 12 does not match a path holding 123.
                                    if (Regex("(?<!\\d)" + Regex.escape(comp.id.toString()) + "(?!\\d)").containsMatchIn(otherEvtPathId)) {
                                        EptProvider.sportSelected = ept
                                        return deeplink.type.getDeeplink(activity) as Intent
                                    }
                                }
                            }
                        }

                        // fallback
                        NavigationDeeplinkEnum.SPORTS_LINK.type.getDeeplink(activity) as Intent
                    } else {
                        NavigationDeeplinkEnum.SPORTS_LINK.type.getDeeplink(activity) as Intent
                    }
                }
                NavigationDeeplinkEnum.MATCH_LINK -> {

                    // Copies EVENT_PARAM into the type's EVENT_ID parameter before building the
                    // intent; without EVENT_PARAM the home screen opens instead.
                    return if ((deeplink.type as AbstractParamsDeeplinkType).params.containsKey("EVENT_PARAM")) {

                        (deeplink.type as AbstractParamsDeeplinkType).params["EVENT_ID"] =
                            (deeplink.type as AbstractParamsDeeplinkType).params["EVENT_PARAM"] as String
                        return deeplink.type.getDeeplink(activity) as Intent
                    } else {
                        NavigationDeeplinkEnum.HOME_LINK.type.getDeeplink(activity) as Intent
                    }
                }
                else -> deeplink.type.getDeeplink(activity) as Intent
            }
        }
    }

}
