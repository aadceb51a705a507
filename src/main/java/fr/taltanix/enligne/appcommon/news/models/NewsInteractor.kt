/*
 * Builds the news list from the repository, keeping only items published to the "mobile" channel,
 * with at most five items. If nothing remains, it returns one welcome item instead.
 */
package fr.taltanix.enligne.appcommon.news.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract

class NewsInteractor(
    diConfig: DIConfig
) : NewsContract.Interactor {

    private companion object {
        const val DEFAULT_IMAGE_NAME = "welcome_message"
        const val WELCOME_MESSAGE = "Découvrez l'application\nParionsSport En Ligne.\nL'application de paris sportifs de Exemple Jeux"
        const val MAX_ITEMS = 5
    }

    /**
     * Fetched from the DI container on first use, not when the interactor is built.
     */
    private val repository: NewsContract.Repository by lazy {
        diConfig.get<NewsContract.Repository>()
    }

    override fun getNews(): List<NewsModel> {
        // The safe call keeps a null repository result as null, and the empty check below treats
        // null like an empty list.
        val serverNews = repository.getNews()?.filter { news ->
            news.mediaChannels.contains("mobile")
        }

        return if (serverNews.isNullOrEmpty()) {
            // Aucune news du serveur, afficher un message de bienvenue dans l'application
            listOf(
                NewsModel(_image = DEFAULT_IMAGE_NAME, _content = WELCOME_MESSAGE)
            )
        } else {
            // If there are fewer than five items, all are kept: three filtered items give three.
            serverNews.take(MAX_ITEMS)
        }
    }
}
