/*
 * Immutable data holder for one item: event and sport labels plus a price.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.models

data class AccengageItem(
    val event: String,
    val sport: String,
    val price: Double
)
