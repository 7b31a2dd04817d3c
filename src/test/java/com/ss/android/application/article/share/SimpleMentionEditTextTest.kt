package com.ss.android.application.article.share

import android.app.Activity
import com.ss.android.buzz.RichSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The repost input keeps the @mention of the quoted author with the text: typing before the
 * mention moves it, editing inside it drops it (rule under the repost dialog's prefilled quote).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SimpleMentionEditTextTest {

    private val input = SimpleMentionEditText(Robolectric.buildActivity(Activity::class.java).setup().get())

    private fun quote() {
        // "//@Ann: hi" with the mention "@Ann" at 2, length 4
        input.setRichText("//@Ann: hi", listOf(RichSpan.RichSpanItem("", 2, 4, 1, 7L, null)))
    }

    @Test
    fun typingBeforeTheMentionMovesIt() {
        quote()
        input.text!!.insert(0, "Nice ")
        val span = input.richContent!!.single()
        assertEquals(7, span.start)
        assertEquals("@Ann", input.text.toString().substring(span.start, span.start + span.length))
    }

    @Test
    fun editingInsideTheMentionDropsIt() {
        quote()
        input.text!!.insert(4, "x")
        assertNull(input.richContent)
    }
}
