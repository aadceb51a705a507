/*
 * Same parameters as CombiboostParametersFirst, passed for the MultiInteractor lookup.
 */
package fr.taltanix.enligne.appcommon.di

internal object CombiboostParametersSecond : () -> DIParameters {

    override fun invoke() = parametersOf("combiboost")
}
