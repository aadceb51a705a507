/*
 * Specialises the Ept filter for competitions, with two tracked levels, the "sport" format and a
 * "favoris" variant while favorites are chosen. Its companion reads the competitions two levels
 * below a sport, and its shared instance holds the selection.
 */
package fr.taltanix.enligne.datas

import fr.taltanix.enligne.datas.models.EptModel

class CompetitionsFilterProvider : EptFilterProvider(
    maxLevel = 2
) {

    companion object {
        val instance = CompetitionsFilterProvider()

        /**
         * Flattens the children of each child of sport, in order; a sport with no children gives
         * an empty list.
         */
        fun getCompetitions(sport: EptModel): List<EptModel> {
            val competitions = mutableListOf<EptModel>()
            sport.path.forEach {
                competitions.addAll(it.path)
            }
            return competitions
        }

        /**
         * Linear search over the flattened list; returns the first competition with a matching id,
         * or null.
         */
        fun getCompetition(sport: EptModel, id: Long): EptModel? {
            getCompetitions(sport).forEach { competition ->
                if (competition.id == id) return competition
            }

            return null
        }
    }

    var favoriteIsSelected = false

    override val xitiPublisherFormat: String
        get() = "sport"

    override val variant: String
        get() = if (favoriteIsSelected) "favoris" else super.variant
}
