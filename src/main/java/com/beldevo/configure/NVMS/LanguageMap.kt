package com.beldevo.configure.NVMS

import java.util.Locale

/**
 * The web pages' language codes: the language in lower case, with the script or region for Chinese
 * ("zh-cn", "zh-tw"); "en" when the tag names none.
 */
class LanguageMap private constructor() {
    fun getWebLanguage(languageTag: String): String {
        val locale = Locale.forLanguageTag(languageTag)
        val language = locale.language.lowercase(Locale.ROOT)
        return when {
            language.isEmpty() -> "en"
            language != "zh" -> language
            locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO") -> "zh-tw"
            else -> "zh-cn"
        }
    }

    companion object {
        private val instance = LanguageMap()

        @JvmStatic
        fun getInstance(): LanguageMap = instance
    }
}
