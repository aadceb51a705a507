/*
 * Serializable record of an id, a book id and a Float price.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

@Serializable
data class CashoutQuoteOutcomeRequets(
    val id: Long,
    val bookId: Long,
    val price: Float
)
