/*
 * Serializable secret id and Long list; absent fields become 0 and empty.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkSignatureModel(
  val secretId: Long = 0L,
  val infos: List<Long> = emptyList()
)
