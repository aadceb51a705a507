/*
 * Simulates a basket by sending a PUT request to the catalog's LVS API at the asyncbs path, with
 * the token and a showPromotions=true query parameter. The body is a SimulateRequestModel
 * serialized to JSON, holding the outcome ids, the stakes and the default line and origin ids.
 * manageResponse decodes the reply body into a basket Model.
 */
package fr.taltanix.enligne.appcommon.basket.models.datasources

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository.Model
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository.Stake
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

/**
 * Simulate data source with REST api
 */
class SimulateDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), BasketContract.SimulateDataSource {

    /**
     * qualifiedName is nullable in Kotlin, so the literal name is the fallback.
     */
    override val tag: String = SimulateDataSource::class.qualifiedName
        ?: "SimulateDataSource"

    /**
     * The lineId "1" and originId 11 defaults are serialized into every request, because this call
     * never overrides them.
     */
    override suspend fun simulate(
        token: String,
        outcomes: List<Long>,
        stakes: List<Stake>
    ): PselResult<Model> = put(
        "${catalogProvider.lvsApiUrl}/asyncbs",
        token,
        listOf("showPromotions=true"),
        Json(JsonConfiguration.Stable).stringify(
            SimulateRequestModel.serializer(),
            SimulateRequestModel(outcomeIds = outcomes, stakes = stakes)
        )
    )

    /**
     * The body is always decoded as a Model whatever T is, so callers must expect T to be Model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // Non-strict mode lets the decoder skip keys in the response that Model does not declare,
        // instead of failing on them.
        return Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(Model.serializer(), response.value) as T
    }

    /**
     * Simulate basket datamodel.
     *
     * @property outcomeIds basket outcomes
     * @property stakes user stakes
     * @property lineId line identifier
     * @property originId origin identifier
     */
    @Serializable
    data class SimulateRequestModel(
        var outcomeIds: List<Long>,
        var stakes: List<Stake>,
        var lineId: String = "1",
        var originId: Int = 11
    )
}
