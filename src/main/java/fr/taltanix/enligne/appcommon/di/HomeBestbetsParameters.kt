/*
 * Singleton function object whose every invocation returns DIParameters built by parametersOf from
 * the single string "home_bestbets".
 */
package fr.taltanix.enligne.appcommon.di

internal object HomeBestbetsParameters : () -> DIParameters {
    override fun invoke(): DIParameters = parametersOf("home_bestbets")
}
