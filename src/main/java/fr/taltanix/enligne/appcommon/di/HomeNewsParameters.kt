/*
 * Singleton function object whose every invocation returns DIParameters built by parametersOf from
 * the single string "home_news".
 */
package fr.taltanix.enligne.appcommon.di

internal object HomeNewsParameters : () -> DIParameters {
    override fun invoke(): DIParameters = parametersOf("home_news")
}
