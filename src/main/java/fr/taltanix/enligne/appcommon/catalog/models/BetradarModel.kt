/*
 * Serializable holder of two URL strings, each defaulting to empty when absent.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.Serializable

@Serializable
data class BetradarModel(val widgetUrl :String = "",val statUrl:String ="")
