/*
 * Mutable data holder with an id, an optional revenue, and string parameters whose values may be
 * null.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.models

data class AdjustTrackingModel(var id: String, var revenue: Double?, var parameters:  Map<String, String?>)
