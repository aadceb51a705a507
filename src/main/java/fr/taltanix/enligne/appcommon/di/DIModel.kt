/*
 * Pairs a factory with a mode: Instance builds on the first get() and reuses that object until
 * clean(), while Factory builds a new one on every call.
 */
package fr.taltanix.enligne.appcommon.di

data class DIModel<T>(
    val factory: (parameters: DIParameters) -> T,
    var mode: DIMode
) {
    private var instance: T? = null

    fun get(params: () -> DIParameters): T {
        if (instance == null) {
            if (mode == DIMode.Instance) {
                instance = factory(params())
            } else {
                return factory(params())
            }
        }
        return instance!!
    }

    fun clean() {
        instance = null
    }

    enum class DIMode {
        Factory, Instance
    }
}
