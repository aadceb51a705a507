/*
 * Holds the catalog configuration decoded with kotlinx.serialization, with one private nullable
 * backing property per JSON section. Public getters give a default instance for any section
 * missing from the input, so callers never see null.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName annotations bind JSON keys such as "general" to the underscore-prefixed
 * properties, and each defaults to null, so any key may be absent.
 */
@Serializable
data class CatalogModel(
    @SerialName("general")
    private var _general: GeneralModel? = null,
    @SerialName("webviews")
    private var _webviews: WebviewsModel? = null,
    @SerialName("services")
    private var _services: ServicesModel? = null,
    @SerialName("stores")
    private var _stores: StoresModel? = null,
    @SerialName("rules")
    private var _rules: RulesModel? = null,
    @SerialName("accengage")
    private var _accengage: AccengageModel? = null,
    @SerialName("features")
    private var _features: FeaturesModel? = null,
    @SerialName("providers")
    private var _providers: ProvidersModel? = null,
    @SerialName("adjust")
    private var _adjust: AdjustModel? = null,
    @SerialName("rating")
    private var _rating: RatingModel? = null,
    @SerialName("authentication")
    private var _authentication: AuthenticationModel? = null
) {
    /**
     * If "general" was absent, each read builds a new GeneralModel(), so changes to one returned
     * instance are not seen on the next read.
     */
    val general get() = _general ?: GeneralModel()

    val webviews get() = _webviews ?: WebviewsModel()

    val services get() = _services ?: ServicesModel()

    val stores get() = _stores ?: StoresModel()

    val rules get() = _rules ?: RulesModel()

    val accengage get() = _accengage ?: AccengageModel()

    val features get() = _features ?: FeaturesModel()

    val providers get() = _providers ?: ProvidersModel()

    val adjust get() = _adjust ?: AdjustModel()

    val rating get() = _rating ?: RatingModel()

    val authentication get() = _authentication ?: AuthenticationModel()
}
