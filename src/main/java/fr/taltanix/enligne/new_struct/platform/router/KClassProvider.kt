package fr.taltanix.enligne.new_struct.platform.router

import kotlin.reflect.KClass

/**
 * KClass of the reified type, used to key the router bindings in DIConfig.
 */
inline fun <reified T : Any> getKClass(): KClass<T> = T::class
