/*
 * Describes one AT Internet page or screen tag: a type, a level, a page name, an ordered chapter
 * list and custom variables grouped by variable type. The with* methods change this same object
 * and return it, so calls can be chained.
 */
package fr.taltanix.enligne.common.atinternet

import com.atinternet.tracker.CustomVar

open class XitiModel(val type: XitiEnum.TYPE, level: Int, page: String?, vararg chapters: String) {
    val customVars = HashMap<CustomVar.CustomVarType, HashMap<Int, String>>()
    var page: String = page ?: ""
        private set
    var level: Int = level
        private set
    var chapters: List<String> = chapters.toList()
        private set

    /**
     * Each chapter gets a "::" suffix and the page is appended, e.g. chapters ["a","b"] and page
     * "p" give "a::b::p"; with no chapters the result is just "p".
     */
    fun getXtPage(): String {
        var chaps = ""
        if (chapters.isNotEmpty())
            chaps = chapters.map { "$it::" }.reduce { acc, s -> acc + s }
        return chaps + page
    }

    fun withChapters(vararg chapters: String): XitiModel {
        this.chapters = chapters.toList()
        return this
    }

    fun withPage(page: String): XitiModel {
        this.page = page
        return this
    }

    fun withLevel(level: Int): XitiModel {
        this.level = level
        return this
    }

    @JvmOverloads
    fun withCustomVars(customVars: HashMap<Int, String>, type: CustomVar.CustomVarType = CustomVar.CustomVarType.App): XitiModel {
        // Replaces any map already stored for this type rather than merging into it.
        this.customVars[type] = customVars
        return this
    }

    @JvmOverloads
    fun withCustomVars(key: Int, value: String, type: CustomVar.CustomVarType = CustomVar.CustomVarType.App): XitiModel {
        // Also replaces: the type ends up with only this single key/value pair.
        customVars[type] = hashMapOf(Pair(key, value))
        return this
    }
}
