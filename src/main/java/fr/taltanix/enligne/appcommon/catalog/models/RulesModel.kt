/*
 * Holds a set of optional text entries decoded with kotlinx.serialization from an object whose
 * keys match the SerialName values, and exposes each entry through a read-only property.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so a key missing from the input decodes as null
 * rather than failing, and the data class equality and copy work on these private parameters.
 */
@Serializable
data class RulesModel(
	@SerialName("gameAddiction") private val _gameAddiction: String? = null,
	@SerialName("rule") private val _rule: String? = null,
	@SerialName("rulePsel") private val _rulePsel: String? = null,
	@SerialName("arjel") private val _arjel: String? = null,
	@SerialName("promotions") private val _promotions: String? = null,
	@SerialName("contacts") private val _contacts: String? = null,
	@SerialName("privateLife") private val _privateLife: String? = null,
	@SerialName("faq") private val _faq: String? = null,
	@SerialName("gameResponsible") private val _gameResponsible: String? = null,
	@SerialName("combiInformation") private val _combiInformation: String? = null,
	@SerialName("cashoutInformation") private val _cashoutInformation: String? = null
) {
	/**
	 * Each public getter returns its private constructor value unchanged, so callers read values
	 * without touching the serialized fields.
	 */
	val gameAddiction: String?
		get() = _gameAddiction

	val rule: String?
		get() = _rule

	val rulePsel: String?
		get() = _rulePsel

	val arjel: String?
		get() = _arjel

	val promotions: String?
		get() = _promotions

	val contacts: String?
		get() = _contacts

	val privateLife: String?
		get() = _privateLife

	val faq: String?
		get() = _faq

	val gameResponsible: String?
		get() = _gameResponsible

	val combiInformation: String?
		get() = _combiInformation

	/**
	 * As with the other getters, null here means the key was absent or explicitly null in the
	 * input.
	 */
	val cashoutInformation: String?
		get() = _cashoutInformation
}
