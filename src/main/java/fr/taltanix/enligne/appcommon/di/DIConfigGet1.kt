package fr.taltanix.enligne.appcommon.di

/**
 * The default parameters of [DIConfig.get]: an empty holder, for lookups that pass no parameters.
 */
object DIConfigGet1 : () -> DIParameters {
    /**
     * Being an object, this one instance is shared by every lookup that passes no parameters.
     */
    override fun invoke(): DIParameters = emptyParametersHolder()
}
