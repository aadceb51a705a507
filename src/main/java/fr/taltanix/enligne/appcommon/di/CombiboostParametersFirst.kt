/*
 * Supplies parameters holding "combiboost", passed for the PDJ interactor lookup.
 */
package fr.taltanix.enligne.appcommon.di

internal object CombiboostParametersFirst : () -> DIParameters {

    override fun invoke() = parametersOf("combiboost")
}
