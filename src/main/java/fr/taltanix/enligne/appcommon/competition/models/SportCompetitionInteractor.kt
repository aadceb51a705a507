/*
 * Competition interactor for one sport, always flagged as sport, whose ids default to one derived
 * from sportId.
 */
package fr.taltanix.enligne.appcommon.competition.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class SportCompetitionInteractor(diConfig: DIConfig, tokenInteractor: TokenContract.Interactor, private val sportId: Int) : AbstractCompetitionInteractor(diConfig, tokenInteractor) {
    override val isSport = true

    /**
     * For example, sportId 240 with no ids set gives ["p240"].
     */
    override fun getIds(): List<String> = super.getIds().ifEmpty { listOf("p" + sportId) }
}
