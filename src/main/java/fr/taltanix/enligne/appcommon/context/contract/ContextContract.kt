/*
 * Declares a repository contract that stores and returns one Page, and the Page values, each
 * paired with a fixed string.
 */
package fr.taltanix.enligne.appcommon.context.contract

interface ContextContract {

    interface Repository {
        fun save(page: Page)
        fun get(): Page?
    }

    enum class Page(val string: String) {
        CALENDAR("calendrier"),
        SPORT("offre"),
        HOME("homepage"),
        DETAIL_MAIN("evenement"),
        DETAIL_LIVE("live"),
        COMBI_BOOST("combiboost")
    }

}
