/*
 * Zero-argument function object that builds DIParameters from the string "default" on every
 * invocation.
 */
package fr.taltanix.enligne.appcommon.di

internal object DIInitImpl75Lambda1 : () -> DIParameters {
    override fun invoke(): DIParameters {
        return parametersOf("default")
    }
}
