/*
 * Creates a new NewsInteractor on every call; the DIParameters argument is never read.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.news.models.NewsInteractor

/**
 * Passes the whole container to NewsInteractor, which resolves its own dependencies from it.
 */
internal class NewsInteractorFactory(
    private val di: DIConfig
) : (DIParameters) -> NewsInteractor {
    override fun invoke(it: DIParameters): NewsInteractor = NewsInteractor(di)
}
