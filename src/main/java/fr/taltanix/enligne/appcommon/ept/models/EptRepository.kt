/*
 * Fetches the epts from the catalog's ept endpoint and keeps the last successfully loaded list in
 * memory, so getEpt returns an empty list until a load succeeds. manageResponse turns a raw
 * response body into the list of EptModel.
 */
package fr.taltanix.enligne.appcommon.ept.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.UnstableDefault
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonConfiguration

class EptRepository(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), EptContract.Repository {
    override val tag = EptRepository::class.qualifiedName ?: "EptRepository"

    // Epts kept from the last successful load
    private var epts: List<EptModel>? = null

    override suspend fun loadEpt(
        token: String,
        params: List<String>
    ): PselResult<Boolean> {
        return when (val response = get<List<EptModel>>(catalogProvider.ept, token, params)) {
            is PselResult.PselSuccess -> {
                val eptsList = response.value
                // Replaced on every success, even by an empty list.
                epts = eptsList
                // True only when at least one ept came back.
                PselResult.PselSuccess(eptsList.isNotEmpty(), response.token)
            }
            is PselResult.PselFailure -> {
                // A failure leaves the stored epts as they were.
                PselResult.PselFailure(response.pselError)
            }
        }
    }

    override fun getEpt(): List<EptModel> = epts ?: listOf()

    @UseExperimental(UnstableDefault::class)
    @Suppress("UNCHECKED_CAST")
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        val jsonResponse =
            Json(JsonConfiguration.Stable).parseJson(response.value)
        // Only the top-level "ept" array is read; if it is absent or not an array, the result is
        // an empty list.
        val listQuoteType = jsonResponse.jsonObject.content["ept"] as? JsonArray
        val quoteTypeList = listQuoteType?.asSequence()?.map { json ->
            Json(JsonConfiguration.Stable.copy(strictMode = false)).let {
                it.parse(EptModel.serializer(), json.toString())
            }
        }?.toList() ?: listOf()
        // Unchecked: the value is always a List<EptModel>, whatever T is.
        return quoteTypeList as T
    }
}
