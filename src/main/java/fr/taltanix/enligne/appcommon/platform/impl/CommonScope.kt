/*
 * Scope sharing GlobalScope's context, so its coroutines outlive any screen until they are
 * cancelled explicitly.
 */
package fr.taltanix.enligne.appcommon.platform.impl

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

class CommonScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = GlobalScope.coroutineContext
}
