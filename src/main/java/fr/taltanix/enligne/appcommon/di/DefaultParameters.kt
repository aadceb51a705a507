/*
 * Each call builds a new holder through parametersOf.
 */
package fr.taltanix.enligne.appcommon.di

/**
 * Supplies the fallback parameters, a single "default" value, when none are given.
 */
object DefaultParameters : () -> DIParameters {

    /**
     * Produces the same value as PDJInteractorParameters.
     */
    override fun invoke() = parametersOf("default")

}
