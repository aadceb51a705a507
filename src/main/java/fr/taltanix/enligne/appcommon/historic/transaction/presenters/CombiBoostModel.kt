/*
 * Pairs a boost value with its reward amount, both as floats.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.presenters

data class CombiBoostModel(
    val boost: Float,
    val reward: Float
)
