/*
 * Fetches the version check from the URL given by the catalog provider and parses the response
 * body as JSON into a VersionModel. The request launcher handed to BaseHttpDatasource is resolved
 * eagerly at construction, keyed as "PlatformContractRequestLauncher". The catalog provider is
 * resolved lazily through inject.
 */
package fr.taltanix.enligne.appcommon.checkversion.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.checkversion.contracts.CheckversionContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class CheckversionRepository(diConfig: DIConfig) : BaseHttpDatasource(
    diConfig.get(
        (PlatformContract.RequestLauncher::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")).let { "${it[it.size - 2]}${it[it.size - 1]}" },
        "default"
    ) as PlatformContract.RequestLauncher),
    CheckversionContract.Repository {
    private val catalogProvider: CatalogContract.Provider by diConfig.inject(
        (CatalogContract.Provider::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")).let { "${it[it.size - 2]}${it[it.size - 1]}" },
        "default"
    ) as Lazy<CatalogContract.Provider>

    override val tag = CheckversionRepository::class.toString()

    override suspend fun getCheckversion(): PselResult<VersionModel> =
        get(catalogProvider.checkversionUrl)

    // Parses with the stable configuration. A body that does not match VersionModel makes parse
    // throw rather than return null.
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T? =
        Json(JsonConfiguration.Stable)
            .parse(VersionModel.serializer(), response.value) as? T
}
