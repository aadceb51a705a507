/*
 * Publisher (ad impression) tag, fixed to the PUBLISHER type, level 0 and an empty page, with six
 * optional fields. Each with* setter stores its value through normalize and returns this for
 * chaining. Fields never set stay null.
 */
package fr.taltanix.enligne.common.atinternet

import java.text.Normalizer

/**
 * Data model for AT Internet publisher
 */
class XitiPublisherModel(val value: String) :
        XitiModel(XitiEnum.TYPE.PUBLISHER, 0, "") {
    /**
     * Each field is either null or a bracketed value from normalize.
     */
    var creation: String? = null
        private set
    var variant: String? = null
        private set
    var format: String? = null
        private set
    var generalPlacement: String? = null
        private set
    var detailedPlacement: String? = null
        private set
    var advertizerId: String? = null
        private set

    fun withCreation(creation: String): XitiPublisherModel {
        this.creation = normalize(creation)
        return this
    }

    fun withVariant(variant: String): XitiPublisherModel {
        this.variant = normalize(variant)
        return this
    }

    fun withFormat(format: String): XitiPublisherModel {
        this.format = normalize(format)
        return this
    }

    fun withGeneralPlacement(generalPlacement: String): XitiPublisherModel {
        this.generalPlacement = normalize(generalPlacement)
        return this
    }

    fun withDetailedPlacement(detailedPlacement: String): XitiPublisherModel {
        this.detailedPlacement = normalize(detailedPlacement)
        return this
    }

    fun withAdvertizerId(advertizerId: String): XitiPublisherModel {
        this.advertizerId = normalize(advertizerId)
        return this
    }

    /**
     * NFD splits accented letters into base letter plus combining mark, the loop turns "-" and " "
     * into "_", and the regex drops everything except ASCII letters, digits, "_" and "|". Example:
     * "Été - 2" becomes "Ete___2" and is returned as "[Ete___2]". An input with no kept characters
     * gives "[]".
     */
    private fun normalize(value : String): String {
        var retVal: String
        retVal = Normalizer.normalize(value, Normalizer.Form.NFD);

        for((key, value) in charToReplace) {
            retVal = retVal.replace(key, value)
        }

        return "[" + Regex("[^A-Za-z0-9_|]").replace(retVal, "") + "]";
    }

    companion object {

        /**
         * Plain string constants exposed for callers.
         */
        val filter = "filtre"
        val SPORT_FORMAT = "sport"
        val COMPETITION_FORMAT = "competition"
        val DATE_FORMAT = "date"
        val FAV_FORMAT = "favori"
        val CALENDAR_FORMAT = "calendrier"

        /**
         * The two replacements don't overlap, so their order doesn't change the result.
         */
        private val charToReplace = mapOf("-" to "_", " " to "_");
    }
}
