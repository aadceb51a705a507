package fr.taltanix.enligne.new_struct.di

/**
 * Lazy lookup of T in DIConfigManager.diConfig under the "default" name, resolved on first access.
 */
inline fun <reified T : Any> inject(): Lazy<T> = DIConfigManager.diConfig.inject()
