/*
 * Deserializes three nullable SDK switches and exposes each as a plain Boolean, treating null or
 * missing values as off.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkModel(
    @SerialName("isAccengageEnabled") private var _isAccengageEnabled: Boolean? = null,
    @SerialName("isXitiEnabled") private var _isXitiEnabled: Boolean? = null,
    @SerialName("isAdjustEnabled") private var _isAdjustEnabled: Boolean? = null
) {
    /**
     * A missing key leaves the default null, which reads as false.
     */
    fun isAccengageEnabled(): Boolean = _isAccengageEnabled ?: false
    fun isXitiEnabled(): Boolean = _isXitiEnabled ?: false
    fun isAdjustEnabled(): Boolean = _isAdjustEnabled ?: false
}
