/*
 * Carries one outcome's ids and its outcome, market type and period descriptions as an immutable
 * serializable value.
 */
package fr.taltanix.enligne.appcommon.basket.models.entities

import kotlinx.serialization.Serializable

/**
 * None of the properties has a default, so decoding fails unless all five fields are present.
 */
@Serializable
data class BetaDataEntity(
    val outcomeId: Long,
    val eventId: Long,
    val outcomeDescription: String,
    val marketTypeDescription: String,
    val periodDescription: String
)
