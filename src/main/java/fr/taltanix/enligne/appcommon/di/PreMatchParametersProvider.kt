/*
 * Supplies DIParameters holding one location-derived string, e.g. "home" becomes
 * "{home}_pre_match".
 */
package fr.taltanix.enligne.appcommon.di

class PreMatchParametersProvider(private val location: String) : () -> DIParameters {
    override fun invoke() = parametersOf("{${location}}_pre_match")
}
