/*
 * Checks that the locales set on LocaleProvider decide which codes LocaleRegistry lists and which
 * languages count as supported. It also checks that registry codes turn into language tags.
 * entity() builds a locale entity from a language, a region and an optional display name. After
 * each test the registry's selection is cleared, because both objects are singletons shared across
 * the run.
 */
package com.ss.android.utils.app

import com.ss.android.framework.locale.SettingLocaleEntity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The languages that the server offers decide which ones the app accepts, and their codes turn
 * into the tags the server expects.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocaleRegistryTest {

    private fun entity(language: String?, region: String?, name: String? = null) = SettingLocaleEntity().apply {
        this.language = language
        this.region = region
        this.display_name = name
    }

    @After
    fun clear() {
        LocaleRegistry.getInstance().setSelected(null)
    }

    @Test
    fun offeredLanguagesDecideWhatIsSupported() {
        // Of the three entities, the one with an empty language is dropped. The others become
        // lower-case language_region codes, pt_br and in_id.
        LocaleProvider.getInstance().setLocales(
            listOf(entity("pt", "BR", "Português"), entity("", "US"), entity("in", "ID"))
        )

        assertArrayEquals(arrayOf("pt_br", "in_id"), LocaleRegistry.getInstance().getLocales())
        // The display name lookup ignores case, so PT_BR finds pt_br. in_id was given no name, so
        // its lookup returns null.
        assertEquals("Português", LocaleProvider.getInstance().getDisplayName("PT_BR"))
        assertNull(LocaleProvider.getInstance().getDisplayName("in_id"))
        assertTrue(LocaleProvider.getInstance().isLanguageSupported("pt"))
        assertFalse(LocaleProvider.getInstance().isLanguageSupported("en"))
        assertFalse(LocaleProvider.getInstance().isLanguageSupported(""))
    }

    @Test
    fun codesBecomeLanguageTags() {
        val registry = LocaleRegistry.getInstance()
        assertEquals("pt-BR", registry.getLocaleTag("pt_br"))
        // A hyphen splits the language from the script and an underscore marks the region. So
        // zh-hant_tw gives zh-Hant-TW, with the script title-cased and the region upper-cased. A
        // code without a region stays as it is, and a null code gives an empty tag.
        assertEquals("zh-Hant-TW", registry.getLocaleTag("zh-hant_tw"))
        assertEquals("en", registry.getLocaleTag("en"))
        assertEquals("", registry.getLocaleTag(null))
    }
}
