/*
 * Immutable data class holding one bet order's identifiers, amounts, status and payment codes,
 * plus its product list; equality and copy cover every field.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.models

data class BetTrackingModel(
    val cartId: String,
    val orderId: String,
    val turnover: Double,
    val status: Int,
    val amountTaxIncluded: Double,
    val amountTaxFree: Double,
    val paymentMethod: Int,
    val creditType: String,
    val pdjType: String,
    val basketQuantity: String,
    val liveOrStreaming: String,
    val betFormula: String,
    val products: List<BetProductModel>
)
