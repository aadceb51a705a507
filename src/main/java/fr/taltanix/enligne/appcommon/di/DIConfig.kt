/*
 * Holds a registry of creation functions keyed by a class key and a name, and lets callers
 * register, remove, resolve and clean them. Every typed overload turns a reified type or KClass
 * into a string key from the last two segments of its qualified name, then calls the String-key
 * overload that touches the map. The constructor runs a DIInit against this instance, so its
 * registrations exist before any lookup. Resolution goes through DIModel.get with a parameter
 * supplier, either at once (get) or on first access to a Lazy (inject).
 */
package fr.taltanix.enligne.appcommon.di

import kotlin.reflect.KClass

class DIConfig(
    diInit : DIInit = DIInitImpl()
) {

    /**
     * Declared above the init block so it is already created when diInit.init(this) registers into
     * it; registering the same key and name pair again replaces the earlier entry.
     */
    val dependencies = mutableMapOf<Pair<String, String>, DIModel<out Any?>>()

    init {
        // Passing this out of the constructor works only because dependencies is initialised
        // first.
        diInit.init(this)
    }

    inline fun <reified T : Any> factory(name: String = defaultDiName, noinline createMethod: (parameterHolder: DIParameters) -> T) {
        // For com.example.Foo the split gives [com, example, Foo] and the key is exampleFoo; a
        // class with no qualified name, such as an anonymous one, throws AssertionError here.
        val key: String = (T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        factory(key,name, createMethod)

    }

    fun factory(key: String, name: String = defaultDiName, createMethod: (parameterHolder: DIParameters) -> Any?) {
        // Factory mode is stored; how it differs from Instance is decided inside DIModel.
        dependencies[key to name] = DIModel(createMethod,DIModel.DIMode.Factory)
    }

    inline fun <reified T : Any> single(name: String = defaultDiName, noinline createMethod: (parameterHolder: DIParameters) -> T?) {
        val key: String = (T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        single(key,name,createMethod)
    }

    fun single(key : String, name: String = defaultDiName, createMethod: (parameterHolder: DIParameters) -> Any?) {
        // Same map slot as factory, so a single and a factory under one key and name overwrite
        // each other.
        dependencies[key to name] = DIModel(createMethod, DIModel.DIMode.Instance)
    }

    fun single(kclass: KClass<*>, name: String = defaultDiName, createMethod: (parameterHolder: DIParameters) -> Any?) {
        val key: String = (kclass.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        single(key, name, createMethod)
    }

    /**
     * Removes only the entry under the default name.
     */
    inline fun <reified T : Any> unRegister() {
        val key: String = (T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        unRegister(key)
    }

    fun unRegister(key: String,name: String = defaultDiName) {
        // Removing an absent pair is a no-op.
        if (dependencies.containsKey(key to name)) {
            dependencies.remove(key to name)
        }
    }

    fun unRegister(kclass: KClass<*>) {
        val key: String = (kclass.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        unRegister(key)
    }

    /**
     * The result is cast without a check, so a wrong registration surfaces only when the value is
     * used.
     */
    inline fun <reified T : Any> inject(name: String = defaultDiName, noinline param : () -> DIParameters = { emptyParametersHolder() }) : Lazy<T> {
        val key: String = (T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        return inject(key,name,param) as Lazy<T>
    }

    inline fun <reified T : Any> inject(noinline param : () -> DIParameters) : Lazy<T> {
        return inject<T>(defaultDiName, param)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> inject(kclass: KClass<T>) : Lazy<T> {
        val key: String = (kclass.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        return inject(key, defaultDiName) as Lazy<T>
    }

    fun inject(key : String, name: String = defaultDiName, param : () -> DIParameters = { emptyParametersHolder() }) : Lazy<Any> {
        // The lookup runs on first access to the Lazy, so the entry may be registered after inject
        // is called; an unknown key throws at that first access.
        return lazy {
            dependencies[key to name]?.get(param) ?: throw AssertionError("Formatted key $key is unknown")
        }
    }

    inline fun <reified T : Any> get(name: String = defaultDiName, noinline param : () -> DIParameters = { emptyParametersHolder() }) : T {
        val key: String = (T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        return get(key,name,param) as T
    }

    inline fun <reified T : Any> getInstance(noinline param : () -> DIParameters) : T {
        return get<T>(defaultDiName, param)
    }

    @Suppress("UNCHECKED_CAST")
    infix fun <T : Any> get(kclass: KClass<T>) : T {
        val key: String = (kclass.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        return get(key, defaultDiName) as T
    }

    fun get(key :String, name: String = defaultDiName, param : () -> DIParameters = { emptyParametersHolder() }) : Any? {
        // Unlike inject, an unknown key throws immediately.
        return (dependencies[key to name] ?: throw AssertionError("Formatted key $key is unknown")).get(param)
    }

    inline fun <reified T : Any> clean(name: String = defaultDiName) {
        val key: String = (T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
        clean(key,name)
    }

    fun clean(key: String, name: String = defaultDiName) {
        // Does nothing when no entry exists for the pair.
        dependencies[key to name]?.clean()
    }

    // Key built from the last two segments of the qualified class name
    inline fun <reified T : Any> getFormattedKey() : String {
        return (T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class"))
            .let { "${it[it.size - 2]}${it[it.size - 1]}" }
    }

    companion object {
        /**
         * Name used whenever a caller gives none.
         */
        const val defaultDiName = "default"
    }
}
