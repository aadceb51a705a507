package fr.taltanix.enligne.appcommon.trackings.atinternet

/**
 * Every field but id and isTouch may be null; id defaults to an empty string.
 */
data class PublisherModel(
    val id: String = "", //String
    val creation: String? = null, //String
    val variant: String? = null, //String
    val format: String? = null, //String
    val generalPlacement: String? = null, //String
    val detailedPlacement: String? = null, //String
    val advertiserId: String? = null, //String
    val url: String? = null, //String
    val isTouch: Boolean = false //Boolean
)
