/*
 * Loads the leagues of one sport. The query carries the sport code, and the URL comes from the
 * catalog's leagues address. The response is parsed into EptModel entries, stored in JsonDataCache
 * under this module's type id, and only then is the loading listener told of success. Both success
 * overloads end in the same parsing path, and the headers are passed to saveToken before any
 * parsing.
 */
package fr.taltanix.enligne.technical.modules

import com.google.gson.JsonParser
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.enligne.technical.type.AppModuleType
import fr.taltanix.modules.core.exceptions.MalformedUrlException
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder
import fr.taltanix.modules.core.technical.modules.Module
import fr.taltanix.modules.core.technical.types.ModuleType
import fr.taltanix.modules.utils.cache.JsonDataCache

class LeagueModule(var sportCode: String) : AbstractMifyModule<String>(String::class.java) {

    override fun success(response: String?) {
        success(response, null)
    }

    override fun success(response: String?, headers: Map<String, String>?) {
        saveToken(headers)

        val model = ArrayList<EptModel>()

        // A null or blank body skips parsing, but an empty list is still saved and the listener is
        // still notified.
        if (!response.isNullOrBlank()) {
            val jsonElement = JsonParser().parse(response)
            val jsonArray = jsonElement.asJsonArray
            for (element in jsonArray) {
                // Each array element must be an object holding an items object, and only the
                // entries whose tag is League are kept.
                val leagueObject = element.asJsonObject.get("items")
                for ((key, value) in leagueObject.asJsonObject.entrySet()) {
                    val tag = value.asJsonObject.get("tag")
                    if (tag.asString == "League") {
                        val eptModel = EptModel()
                        // The key's first character is dropped before parsing, so a key of "x42"
                        // gives id 42, and a remainder that is not numeric throws
                        // NumberFormatException.
                        eptModel.id = key.substring(1, key.length).toLong()
                        eptModel.desc = value.asJsonObject.get("desc").asString
                        model.add(eptModel)
                    }
                }
            }
        }

        JsonDataCache.getInstance().save(type.id, model)

        loadingListener?.onModuleLoaded(ModuleCallbackModelBuilder.builder().setModule(this as Module<String?>).buildSuccess())
    }

    override fun getType(): ModuleType = AppModuleType.LEAGUE_TYPE

    override fun getUrlParams(): String? = "sport=$sportCode"

    override fun getUrl(): String {
        val proxy = CatalogProxy()
        if (proxy.leagues.isNotEmpty()) {
            return proxy.leagues
        } else {
            throw MalformedUrlException()
        }
    }

    override fun getBaseParams(): String = ""

    override fun getMethod(): Int = 0

    override fun getCustomBody(): String? = null

    override fun isEnabled(): Boolean = false
}
