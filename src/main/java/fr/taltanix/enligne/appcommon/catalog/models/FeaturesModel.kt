/*
 * Reads the "sdk" and "global" sections, with getters that supply a default model when a section
 * is missing or null.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeaturesModel(
    @SerialName("sdk")
    private var _sdk: SdkModel? = null,
    @SerialName("global")
    private var _global: GlobalModel? = null
) {
    /**
     * When absent, each read builds a new SdkModel, so changes to it are not kept.
     */
    val sdk: SdkModel
        get() = _sdk ?: SdkModel()
    val global: GlobalModel
        get() = _global ?: GlobalModel()
}
