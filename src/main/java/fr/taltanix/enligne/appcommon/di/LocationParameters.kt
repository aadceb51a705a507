/*
 * Supplies injection parameters that hold the given location string unchanged.
 */
package fr.taltanix.enligne.appcommon.di

class LocationParameters(private val location: String) : () -> DIParameters {
    override fun invoke(): DIParameters = parametersOf(location)
}
