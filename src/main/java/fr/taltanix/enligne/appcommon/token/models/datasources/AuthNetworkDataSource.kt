/*
 * Requests an authentication token by silent login: get serializes the ticket into a JSON body and
 * posts it, along with the caller's token, to the catalog's API URL plus the silent-login path,
 * and manageResponse decodes the reply text into an AuthTokenModel.
 */
package fr.taltanix.enligne.appcommon.token.models.datasources

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.token.models.AuthTokenModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

internal class AuthNetworkDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), TokenContract.AuthNetworkDataSource {

    override val tag: String = AuthNetworkDataSource::class.qualifiedName ?: "AuthNetworkDataSource"

    override suspend fun get(token: String, ticket: String): PselResult<AuthTokenModel> {
        // The body always carries originId at its default of 11, because only the ticket is passed
        // to the constructor.
        val body = Json(JsonConfiguration.Stable).stringify(SilentLoginRequest.serializer(), SilentLoginRequest(ticket))
        return post(catalogProvider.lvsApiUrl + "/acc/silentlogin/falcon", token, body = body)
    }

    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // Non-strict mode accepts reply keys that AuthTokenModel does not declare; the cast is
        // unchecked, so T must be AuthTokenModel.
        return Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(AuthTokenModel.serializer(), response.value) as T
    }

    @Serializable
    private data class SilentLoginRequest(val ticket: String, val originId: Int = 11)
}
