/*
 * Builds the request for sport events from a fixed list of sport identifiers. getUrl joins the
 * catalog's ff base address with a comma-separated path of p-prefixed ids. The query string is
 * constant and asks for a day breakdown, promotions and eType=R. No custom body is sent, and the
 * module reports itself as disabled.
 */
package fr.taltanix.enligne.technical.modules

import android.text.TextUtils
import fr.taltanix.enligne.common.EventPathIdEnum
import fr.taltanix.enligne.datas.models.SportModel
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.enligne.technical.type.AppModuleType
import fr.taltanix.modules.core.exceptions.MalformedUrlException
import fr.taltanix.modules.core.technical.types.ModuleType

class CompetitionFFModule(private val ids: List<String>) : AbstractEventModule<SportModel>(SportModel::class.java) {
    override fun getType(): ModuleType = AppModuleType.SPORT_TYPE

    @Throws(MalformedUrlException::class)
    override fun getUrl(): String {
        val proxy = CatalogProxy()
        // Without an ff base address no URL can be formed, so the caller gets
        // MalformedUrlException instead of a URL that contains null.
        if (proxy.ff == null) {
            throw MalformedUrlException()
        }
        return proxy.ff + "/" + formattedSportIds
    }

    private val formattedSportIds: String
        get() {

            var result = ""

            if (!ids.isEmpty()) {
                val stringBuilder = StringBuilder()
                for (id in ids) {
                    // Numeric ids are used as they are, and other codes are resolved through
                    // EventPathIdEnum and silently dropped when unknown, so ["12", "7"] gives
                    // "p12,p7".
                    if (TextUtils.isDigitsOnly(id)) {
                        stringBuilder.append("p$id,")
                    } else {
                        if (EventPathIdEnum.findByCode(id) != null) {
                            stringBuilder.append("p" + EventPathIdEnum.findByCode(id)!!.id + ",")
                        }
                    }
                }
                result = stringBuilder.toString()
                // Drop the trailing comma
                if (result.isNotEmpty()) {
                    result = result.substring(0, result.length - 1)
                }
            }

            return result
        }

    override fun getUrlParams(): String? = "breakdownEventsIntoDays=true&showPromotions=true&eType=R"

    override fun getCustomBody(): String? = null

    override fun getMethod(): Int = 0

    override fun isEnabled(): Boolean = false
}
