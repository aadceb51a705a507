/*
 * Several factories here pass this object as the parameters argument of DIConfig.get.
 */
package fr.taltanix.enligne.appcommon.di

/**
 * The default parameters of [DIConfig.get]: an empty holder, for lookups that pass no parameters.
 */
object EmptyParameters : () -> DIParameters {
    override fun invoke(): DIParameters = emptyParametersHolder()
}
