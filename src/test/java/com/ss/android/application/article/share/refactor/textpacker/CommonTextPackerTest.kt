/*
 * Checks that a text share run through TextShareTransformer comes back carrying the media's text
 * unchanged.
 */
package com.ss.android.application.article.share.refactor.textpacker

import com.ss.android.application.article.share.refactor.content.ShareTextMedia
import com.ss.android.application.article.share.refactor.transformer.TextShareTransformer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonTextPackerTest {

    @Test
    fun aTextShareGetsItsTextFromTheCommonPacker() {
        val app = RuntimeEnvironment.getApplication()
        val media = ShareTextMedia("Read this on the app", null, null)

        // The transformer gets an empty parameter map and a test label. transform suspends, so
        // runBlocking waits for its result on the test thread.
        val file = runBlocking { TextShareTransformer(mutableMapOf(), "share_test").transform(app, media) }

        // A null result gives null here, and the assertion fails.
        assertEquals("Read this on the app", file?.text)
    }
}
