/*
 * Fills a StreamingModel from an XML reply by finding five attributes (url, status, statusText,
 * comment and aifp), each with indexOf on the raw text. Every search starts again from the
 * beginning of the whole string, so the order of the blocks does not matter. An absent attribute
 * leaves that field as StreamingModel sets it.
 */
package fr.taltanix.enligne.appcommon.streaming.providers.spo.models.extensions

import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel
import fr.taltanix.enligne.appcommon.streaming.providers.spo.contracts.SportRadarContract

/**
 * Reads attributes by text search rather than an XML parser. Each lookup takes the first match in
 * the whole document, and a value ends at the next double quote.
 */
internal fun SportRadarContract.Repository.parseData(xml: String): StreamingModel {
    val model = StreamingModel()

    // Récupérer la donnée de l'attribut url
    var index = xml.indexOf("url=\"")
    // Reused for each attribute: it first holds the text after the opening quote, then just the
    // value.
    var attributeValue: String
    if (index >= 0) {
        // 5 is the length of url=", so the value starts just past the opening quote.
        attributeValue = xml.substring(index + 5)
        index = attributeValue.indexOf("\"")
        // Example: for url="a/b" rest, the remainder is a/b" rest, and the value is the text
        // before its first quote, a/b.
        val url = attributeValue.substring(0, index)
        model.url = url
    }

    // Récupérer la donnée de l'attribut status
    index = xml.indexOf("status=\"")
    if (index >= 0) {
        // 8 is the length of status=". This cannot match statusText=", because a T follows "status"
        // there.
        attributeValue = xml.substring(index + 8)
        index = attributeValue.indexOf("\"")
        attributeValue = attributeValue.substring(0, index)
        // A non-integer status leaves the model's default status unchanged.
        attributeValue.toIntOrNull()?.let { model.status = it }
    }

    // Récupérer la donnée de l'attribut statusText
    index = xml.indexOf("statusText=\"")
    // statusText is assigned exactly as found, so an empty attribute gives an empty string, not
    // null.
    if (index >= 0) {
        // 12 is the length of statusText=".
        attributeValue = xml.substring(index + 12)
        index = attributeValue.indexOf("\"")
        attributeValue = attributeValue.substring(0, index)
        model.statusText = attributeValue
    }

    // Récupérer la donnée de l'attribut comment
    index = xml.indexOf("comment=\"")
    if (index >= 0) {
        // 9 is the length of comment=".
        attributeValue = xml.substring(index + 9)
        index = attributeValue.indexOf("\"")
        attributeValue = attributeValue.substring(0, index)
        model.comment = attributeValue
    }

    // Récupérer la donnée de l'attribut aifp
    index = xml.indexOf("aifp=\"")
    // aifp is copied as a raw string with no conversion.
    if (index >= 0) {
        // 6 is the length of aifp=".
        attributeValue = xml.substring(index + 6)
        index = attributeValue.indexOf("\"")
        attributeValue = attributeValue.substring(0, index)
        model.aifp = attributeValue
    }

    return model
}
