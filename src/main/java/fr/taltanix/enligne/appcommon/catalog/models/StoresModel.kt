/*
 * Deserializes two optional store URLs, exposed read-only over private backing fields.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key absent from the input leaves its field null.
 */
@Serializable
data class StoresModel(
	@SerialName("fdjUrlAnd")
	private var _fdjUrlAnd: String? = null,
	@SerialName("fdjUrlIos")
	private var _fdjUrlIos: String? = null
) {
	val fdjUrlAnd: String?
		get() = _fdjUrlAnd

	val fdjUrlIos: String?
		get() = _fdjUrlIos
}
