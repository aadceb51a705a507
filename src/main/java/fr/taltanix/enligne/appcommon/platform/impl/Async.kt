/*
 * Suspend helpers that run a block on the Default or Main dispatcher and return its result, plus a
 * delay wrapper.
 */
package fr.taltanix.enligne.appcommon.platform.impl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun <T> doInBackground(block: () -> T): T {
    return withContext(Dispatchers.Default) {
        block()
    }
}

suspend fun <T> doInMain(block: () -> T): T {
    return withContext(Dispatchers.Main) {
        block()
    }
}

suspend fun await(millis: Long) {
    delay(millis)
}
