/*
 * Serializable holder pairing an app token with an SDK signature model.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.Serializable

/**
 * Constructor defaults let decoded input omit either field.
 */
@Serializable
data class AdjustModel(
    val appToken: String = "",
    val sdkSignature: SdkSignatureModel = SdkSignatureModel()
)
