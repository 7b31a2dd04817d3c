/*
 * Opens the post editor under Robolectric and checks when its Post button is enabled. The tests
 * type into the mention edit text and drain the main looper before each check. One test types a
 * hashtag character by character and reads the single rich-content item back. The other reads the
 * input limit from the current opinion settings and tries text at the limit and one character past
 * it.
 */
package com.ss.android.application.app.opinions.ugc

import android.content.Intent
import android.view.View
import com.ss.android.application.article.opinion.OpinionSettingsRepository
import com.ss.android.application.article.share.SimpleMentionEditText
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Writing a post: the editor opens with its post button off, typed text turns it on
 * (blank text does not), and a typed hashtag becomes a topic span of the post's rich content.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionPostActivityTest {

    @Test
    fun typedTextEnablesPostAndAHashtagBecomesATopic() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionPostActivity::class.java)
            .putExtra("enter_from", "channel_headline")
        val activity = Robolectric.buildActivity(OpinionPostActivity::class.java, intent).setup().visible().get()
        val post = activity.findViewById<View>(R.id.opinion_post_btn)
        val edit = activity.findViewById<SimpleMentionEditText>(R.id.opinion_post_edit_text)
        assertFalse(post.isEnabled)

        // Whitespace only: blank text counts as empty, so Post stays off.
        edit.setText("   ")
        ShadowLooper.idleMainLooper()
        assertFalse(post.isEnabled)

        edit.setText("")
        "hi #goal ok".forEach { edit.text!!.append(it) }
        ShadowLooper.idleMainLooper()
        assertTrue(post.isEnabled)
        // single() also requires exactly one rich item: "hi" and "ok" make none.
        val topic = edit.richContent!!.single()
        // 2 is the type the test expects for a topic.
        assertEquals(2, topic.type)
        // With "hi #goal ok", the span starts at index 3 and has length 5, covering "#goal" but
        // not the space after it.
        assertEquals("#goal", edit.text!!.substring(topic.start, topic.start + topic.length))
    }

    @Test
    fun textOverTheLimitKeepsPostOff() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionPostActivity::class.java)
        val activity = Robolectric.buildActivity(OpinionPostActivity::class.java, intent).setup().get()
        // The limit comes from the live settings, so the test follows whatever value they hold.
        val max = OpinionSettingsRepository.getSettingHolder().value.editorSetting.inputMaxLength
        val edit = activity.findViewById<SimpleMentionEditText>(R.id.opinion_post_edit_text)

        // Exactly max characters still enables Post and max + 1 turns it off, so the bound is
        // inclusive.
        edit.setText("a".repeat(max))
        ShadowLooper.idleMainLooper()
        assertTrue(activity.findViewById<View>(R.id.opinion_post_btn).isEnabled)
        edit.setText("a".repeat(max + 1))
        ShadowLooper.idleMainLooper()
        assertFalse(activity.findViewById<View>(R.id.opinion_post_btn).isEnabled)
    }
}
