/*
 * Supplies deferred parameters for a location-specific live lookup, and builds them only when
 * invoked.
 */
package fr.taltanix.enligne.appcommon.di

internal class LiveLocationParameters(private val location: String) : Function0<DIParameters> {
    /**
     * Appends "_en_direct" to the location, so "home" becomes "home_en_direct".
     */
    override fun invoke() =
        parametersOf("${location}_en_direct")
}
