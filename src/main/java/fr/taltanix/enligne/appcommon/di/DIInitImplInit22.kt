package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.news.models.NewsInteractor

/**
 * Passes the whole container to NewsInteractor, which resolves its own dependencies from it.
 */
internal class DIInitImplInit22(
    private val di: DIConfig
) : (DIParameters) -> NewsInteractor {
    override fun invoke(it: DIParameters): NewsInteractor = NewsInteractor(di)
}
