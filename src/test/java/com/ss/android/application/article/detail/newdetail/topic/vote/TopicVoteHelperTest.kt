/*
 * Checks how TopicVoteHelper turns a parsed TopicVoteEntity into typed rows, and how VoteAdapter
 * limits picks to the vote's max_selection. Each test builds the rows from the same three-option
 * vote JSON, varying only voted and max_selection. The adapter tests create and bind holders by
 * hand, click them, and read isChecked back from the adapter's items.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.widget.FrameLayout
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rows of a topic's vote (the topic page's vote module): options, the vote button until voted, the
 * comment prompt; and picking options before the vote.
 */
@RunWith(RobolectricTestRunner::class)
class TopicVoteHelperTest {

    /**
     * Red, Blue and Green (ids 31 to 33) with counts 2, 1 and 1; only voted and max_selection
     * change between tests.
     */
    private fun vote(voted: Boolean, max: Int) = TopicVoteEntity().apply {
        parseFromJson(JSONObject("""{"id":3,"text":"Who wins?","voted":$voted,"max_selection":$max,"comment_guide_type":1,
            "guide_text":"Tell us why","guide_text_voted":"You voted! Tell us why",
            "options":[{"id":31,"text":"Red","count":2,"percent":0.5,"percent_text":"50%"},
                       {"id":32,"text":"Blue","count":1,"percent":0.25,"percent_text":"25%"},
                       {"id":33,"text":"Green","count":1,"percent":0.25,"percent_text":"25%"}]}"""))
    }

    @Test
    fun aVoteNotCastShowsItsOptionsTheButtonAndThePrompt() {
        // Not voted gives option types 2, 3 and 4, then 5 and 10. Voted gives options as 6, 7 and
        // 8 and no 5, so 5 is the row that only shows before voting. Type 10 appears in both
        // states.
        assertEquals(listOf(2, 3, 4, 5, 10), TopicVoteHelper.convertEntityToItems(listOf(vote(false, 1))).map { it.type })
        assertEquals(listOf(6, 7, 8, 10), TopicVoteHelper.convertEntityToItems(listOf(vote(true, 1))).map { it.type })
    }

    @Test
    fun pickingAnotherOptionOfASingleChoiceVoteDropsTheFirstPick() {
        val adapter = VoteAdapter()
        adapter.setItems(TopicVoteHelper.convertEntityToItems(listOf(vote(false, 1))))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // The view types passed match the rows at positions 0 and 1 (2 for Red, 3 for Blue).
        val red = adapter.createItemHolder(parent, 2).also { adapter.bindItem(it, 0) }
        val blue = adapter.createItemHolder(parent, 3).also { adapter.bindItem(it, 1) }

        red.itemView.performClick()
        blue.itemView.performClick()

        // With max_selection 1, Blue's pick clears Red's, so only the second option stays checked.
        assertEquals(listOf(false, true, false), adapter.getItems().take(3).map { it.isChecked })
    }

    @Test
    fun aVoteOfTwoTakesNoThirdPick() {
        val adapter = VoteAdapter()
        adapter.setItems(TopicVoteHelper.convertEntityToItems(listOf(vote(false, 2))))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        (0..2).forEach { i -> adapter.createItemHolder(parent, 2 + i).also { adapter.bindItem(it, i) }.itemView.performClick() }

        // With max_selection 2, the first two clicks check their options and the third is refused.
        assertEquals(listOf(true, true, false), adapter.getItems().take(3).map { it.isChecked })
        // The row after the options is still type 5, the one shown only before voting.
        assertTrue(adapter.getItems()[3].type == 5)
    }
}
