/*
 * Supplies injection parameters holding the location with "_pre_match" appended, so "home" becomes
 * "home_pre_match".
 */
package fr.taltanix.enligne.appcommon.di

class PreMatchLocationParameters(private val location: String) : () -> DIParameters {
    override fun invoke(): DIParameters = parametersOf("${location}_pre_match")
}
