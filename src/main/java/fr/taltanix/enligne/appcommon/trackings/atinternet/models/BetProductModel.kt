/*
 * Immutable product record with an id, five category strings, a quantity, and unit prices both
 * without and with tax.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.models

data class BetProductModel(
    val productId: String,
    val category1: String,
    val category2: String,
    val category3: String,
    val category4: String,
    val category5: String,
    val quantity: Int,
    val unitPriceTaxFree: Double,
    val unitPriceTaxIncluded: Double
    )
