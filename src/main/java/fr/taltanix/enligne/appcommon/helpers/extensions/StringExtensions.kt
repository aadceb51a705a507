/*
 * Normalises text into a lowercase token by folding accented Latin letters to base letters and
 * dropping characters other than ASCII letters, digits, space, hyphen, ampersand, pipe and
 * underscore. Spaces, ampersands and hyphens then become underscores, and the result is wrapped in
 * square brackets unless withHook is false.
 */
package fr.taltanix.enligne.appcommon.helpers.extensions

fun String.ATNormalisation(withHook: Boolean = true): String {
    val regex = Regex("[^a-zA-Z0-9 \\-&|_]")
    val replacement = ""
    val regex_accent_a_majuscules = Regex("[ÀÁÂÃÄÅ]")
    // Lower-case classes come from lowercasing the upper-case class text, using the default
    // locale.
    val regex_accent_a_minuscules = Regex("[ÀÁÂÃÄÅ]".toLowerCase())
    val regex_accent_e_minuscules = Regex("[ÈÉÊË]".toLowerCase())
    val regex_accent_e_majuscules = Regex("[ÈÉÊË]")
    val regex_accent_i_majuscules = Regex("[ÌÍÎÏ]")
    val regex_accent_i_minuscules = Regex("[ÌÍÎÏ]".toLowerCase())
    val regex_accent_c_majuscules = Regex("[Ç]")
    val regex_accent_c_minuscules = Regex("[Ç]".toLowerCase())
    val regex_accent_n_majuscules = Regex("[Ñ]")
    val regex_accent_n_minuscules = Regex("[Ñ]".toLowerCase())
    val regex_accent_o_majuscules = Regex("[ÒÓÔÕÖ]")
    val regex_accent_o_minuscules = Regex("[ÒÓÔÕÖ]".toLowerCase())
    val regex_accent_s_majuscules = Regex("[Š]")
    val regex_accent_s_minuscules = Regex("[Š]".toLowerCase())
    val regex_accent_u_majuscules = Regex("[ÚÛÜÙ]")
    val regex_accent_u_minuscules = Regex("[ÚÛÜÙ]".toLowerCase())
    val pattern_blank = Regex("[ &\\-]")
    val replacement_underscore = "_"

    var result: String = this
    result = result.replace(regex_accent_a_majuscules, "A")
    result = result.replace(regex_accent_a_minuscules, "a")
    result = result.replace(regex_accent_e_minuscules, "e")
    result = result.replace(regex_accent_e_majuscules, "E")
    result = result.replace(regex_accent_i_majuscules, "I")
    result = result.replace(regex_accent_i_minuscules, "i")
    result = result.replace(regex_accent_c_majuscules, "C")
    result = result.replace(regex_accent_c_minuscules, "c")
    result = result.replace(regex_accent_n_majuscules, "N")
    result = result.replace(regex_accent_n_minuscules, "n")
    result = result.replace(regex_accent_o_majuscules, "O")
    result = result.replace(regex_accent_o_minuscules, "o")
    result = result.replace(regex_accent_s_majuscules, "S")
    result = result.replace(regex_accent_s_minuscules, "s")
    result = result.replace(regex_accent_u_majuscules, "U")
    result = result.replace(regex_accent_u_minuscules, "u")
    // Runs after folding, so é survives as e; unmapped characters such as ß are removed.
    result = result.replace(regex, replacement)
    // Pipe and underscore pass the filter but are not converted.
    result = result.replace(pattern_blank, replacement_underscore)
    result = result.toLowerCase()
    // Example: "Café & Bar-Été" becomes "Cafe & Bar-Ete", then "Cafe___Bar_Ete", then
    // "[cafe___bar_ete]".
    return if (withHook) "[$result]" else result
}
