/*
 * Deserializes three optional webview strings, exposing each read-only over a private mutable
 * backing field.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each key absent from the input leaves its field at the null default.
 */
@Serializable
data class WebviewsModel (
	@SerialName("subscribe")
	private var _subscribe: String? = null,
	@SerialName("authentication")
	private var _authentication: String? = null,
	@SerialName("basket")
	private var _basket: String? = null
) {
	val subscribe: String?
		get() = _subscribe

	val authentication: String?
		get() = _authentication

	val basket: String?
		get() = _basket
}
