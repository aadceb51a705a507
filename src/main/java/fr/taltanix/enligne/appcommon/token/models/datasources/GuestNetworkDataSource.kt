/*
 * Fetches a guest token over HTTP and decodes the reply into a GuestTokenModel; unlike the
 * silent-login source it builds no request body and supplies only the catalog's token.
 */
package fr.taltanix.enligne.appcommon.token.models.datasources

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.token.models.GuestTokenModel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

internal class GuestNetworkDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), TokenContract.GuestNetworkDataSource {

    override val tag: String = GuestNetworkDataSource::class.qualifiedName ?: "GuestNetworkDataSource"

    /**
     * Delegates to the one-argument get this class inherits, reading the catalog provider's token
     * at call time rather than at construction.
     */
    override suspend fun get(): PselResult<GuestTokenModel> = get(catalogProvider.token)

    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // Non-strict parsing accepts reply keys that GuestTokenModel does not declare; the cast is
        // unchecked, so T must be GuestTokenModel.
        return Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(GuestTokenModel.serializer(), response.value) as T
    }
}
