/*
 * Supplies a parameter set holding the single string "detail".
 */
package fr.taltanix.enligne.appcommon.di

internal object DetailParams : () -> DIParameters {

    override fun invoke(): DIParameters {
        return parametersOf("detail")
    }
}
