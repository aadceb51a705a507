/*
 * Keeps the saved Page in memory, so get returns null until save is first called.
 */
package fr.taltanix.enligne.appcommon.context.models

import fr.taltanix.enligne.appcommon.context.contract.ContextContract

class ContextRepository : ContextContract.Repository{

    /**
     * Each save replaces the previous value, so only the latest page is kept.
     */
    private var page : ContextContract.Page? = null

    override fun save(page: ContextContract.Page) {
        this.page = page
    }

    override fun get(): ContextContract.Page? {
        return page
    }

}
