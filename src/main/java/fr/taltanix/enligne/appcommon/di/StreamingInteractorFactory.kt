/*
 * Creates a StreamingInteractor on each call and gives it the whole DI container. Its DIParameters
 * are ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingInteractor

class StreamingInteractorFactory(private val di: DIConfig) : (DIParameters) -> StreamingInteractor {
    override fun invoke(it: DIParameters): StreamingInteractor {
        return StreamingInteractor(di)
    }
}
