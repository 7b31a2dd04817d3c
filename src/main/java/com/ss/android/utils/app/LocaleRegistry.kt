package com.ss.android.utils.app

import android.content.Context
import com.ss.android.framework.locale.SettingLocaleEntity
import java.util.Locale

/**
 * The languages the server offers for selection (as lower-case "language_region" codes, e.g.
 * "pt_br"), with their display names, and the locale to use when nothing else is known.
 */
class LocaleRegistry private constructor() {
    var context: Context? = null
        private set

    @Volatile
    private var selected: List<String> = emptyList()

    @Volatile
    private var displayNames: Map<String, String> = emptyMap()

    @Volatile
    var defaultLocaleSupplier: (() -> Locale)? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun setDefaultLocaleSupplier(supplier: (() -> Locale)?) {
        defaultLocaleSupplier = supplier
    }

    /** Entries without a language are skipped; null clears the selection. */
    fun setSelected(entities: List<SettingLocaleEntity>?) {
        val codes = mutableListOf<String>()
        val names = mutableMapOf<String, String>()
        entities?.forEach { entity ->
            val code = SettingLocaleEntity.toLocaleString(entity) ?: return@forEach
            codes.add(code)
            if (!entity.display_name.isNullOrEmpty()) {
                names[code] = entity.display_name
            }
        }
        selected = codes
        displayNames = names
    }

    fun getLocales(): Array<String> = selected.toTypedArray()

    /** The server's name for the code (in any case), or null when it gave none. */
    fun getDisplayName(code: String?): String? = code?.let { displayNames[it.lowercase(Locale.US)] }

    /**
     * The code as a BCP 47 tag: "pt_br" gives "pt-BR" and "zh-hant_tw" gives "zh-Hant-TW"; a code
     * without a region keeps only its language.
     */
    fun getLocaleTag(code: String?): String {
        if (code.isNullOrEmpty()) {
            return ""
        }
        val parts = code.split("_")
        val language = parts[0].split("-").mapIndexed { i, part ->
            if (i == 0) part.lowercase(Locale.US) else part.lowercase(Locale.US).replaceFirstChar { it.titlecase(Locale.US) }
        }.joinToString("-")
        return if (parts.size > 1 && parts[1].isNotEmpty()) "$language-${parts[1].uppercase(Locale.US)}" else language
    }

    companion object {
        private val instance = LocaleRegistry()

        @JvmStatic
        fun getInstance(): LocaleRegistry = instance
    }
}
