/*
 * Tests TopicDetailActivity, its TopicDetailFragment and the presenters under Robolectric.
 * openTopic goes through the topic launcher, checks that it started TopicDetailActivity and builds
 * the activity from that intent. It also idles the main looper so posted set-up work is done
 * before the fragment is read. The content tests fill a TopicGroupEntity from JSON and hand it to
 * showTopic directly. The card tests build a presenter on the page's fragment, call its handlers
 * with hand-made FeedItems, and then read the started intent or the fragment's state.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.CommentAreaView
import com.bytedance.article.common.impression.ImpressionTracker
import com.ss.android.application.app.topic.TopicManager
import com.ss.android.application.app.topic.model.TopicWithTip
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModuleAdapter
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils.ShareButtonIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Topic detail page: the topic launcher opens TopicDetailActivity for a topic id, its
 * fragment shows the loaded topic through the module list (header first), and a topic label
 * clicked on one of the page's cards opens that card's topic; a card's double tap likes it once, and
 * the comment icon of a repost without comments opens the repost sheet for that post.
 */
@RunWith(RobolectricTestRunner::class)
class TopicDetailActivityTest {

    private fun openTopic(topicId: Long): TopicDetailActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TopicManager.getTopicLauncher().openTopicDetail(host, topicId, EventParamHelper())
        val intent: Intent = shadowOf(host).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun fragmentOf(activity: TopicDetailActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TopicDetailFragment

    @Test
    fun launcherOpensThePageAndItShowsTheLoadedTopic() {
        val fragment = fragmentOf(openTopic(77L))
        // The launcher passes the topic id to the fragment as forum_id.
        assertEquals(77L, fragment.requireArguments().getLong("forum_id"))

        val topic = TopicGroupEntity()
        // fillTopicFromJson reports success with true. With an empty modules list the page has
        // only its header row.
        assertTrue(fillTopicFromJson(topic, """{"message":"success","data":{"group_id":77,"name":"Election night",
            "description":"Results as they come in","modules":[]}}"""))
        fragment.showTopic(topic)
        ShadowLooper.idleMainLooper()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.topic_detail_module_list)
        assertTrue(list.adapter is TopicModuleAdapter)
        // An exact width and an AT_MOST height let the list size itself to its rows before layout
        // binds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Election night", list.findViewById<TextView>(R.id.topic_header_title).text.toString())
    }

    @Test
    fun anArticleModuleShowsItsCardsThroughThePresenter() {
        val fragment = fragmentOf(openTopic(78L))
        val topic = TopicGroupEntity()
        assertTrue(fillTopicFromJson(topic, """{"message":"success","data":{"group_id":78,"name":"Polls",
            "modules":[{"type":"all","name":"Latest","items":[{"cell_type":0,"group_id":401,"item_id":401,"title":"Polls close at eight"}]}]}}"""))
        fragment.showTopic(topic)
        ShadowLooper.idleMainLooper()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.topic_detail_module_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        // The header plus the one module make 2 rows, and the module's name becomes its section
        // title.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Latest", list.findViewById<TextView>(R.id.topic_recent_header_text).text.toString())
        val cards = list.findViewById<RecyclerView>(R.id.topic_recent_list)
        // The inner card list's adapter is read as a FeedCardView holding only article 401 from
        // the module's items.
        assertEquals(401L, (cards.adapter as com.ss.android.topbuzz.feature.contract.FeedCardView).articles.single().article.mGroupId)
    }

    @Test
    fun topicLabelOnACardOpensThatTopic() {
        val activity = openTopic(77L)
        val presenter = TopicDetailPresenter(fragmentOf(activity), EventParamHelper())
        val card = FeedItem(414).apply { topics = arrayListOf(TopicWithTip().apply { id = 5L; imprId = "i5" }) }

        // The click starts a new TopicDetailActivity from the page's activity, carrying the
        // label's topic id 5 as forum_id.
        presenter.onLabelClick(card, View(activity), "topic_label")

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, next.component?.className)
        assertEquals(5L, next.getLongExtra("forum_id", 0))
    }

    @Test
    fun anArticleOfADoubleListCellOpensWithThatListsExtras() {
        val activity = openTopic(77L)
        val presenter = TopicDetailPresenter(fragmentOf(activity), EventParamHelper())
        val card = FeedItem(11).apply { subItems = listOf(FeedItem("topic", "topic", 0L, Article(305L, 305L, 0))); insertIndex = 0; extraData = "more_videos" }

        // With insertIndex 0 and extraData "more_videos", the started intent carries click index 0
        // and loadmore_category "more_videos". The default of -1 makes a missing extra fail the
        // check.
        presenter.openDetail(card, null, null)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(0, next.getIntExtra("double_list_from_feed_click_index", -1))
        assertEquals("more_videos", next.getStringExtra("loadmore_category"))
    }

    @Test
    fun doubleTapLikesACardOnlyOnce() {
        val activity = openTopic(77L)
        val presenter = TopicDetailPresenter(fragmentOf(activity), EventParamHelper())
        val article = Article(301L, 301L, 0).apply { mDiggCount = 4 }
        val card = FeedItem("topic", "topic", 0L, article)

        // The first double tap is consumed and likes the article, and the second is refused. The
        // digg count therefore moves only once, from 4 to 5.
        assertTrue(presenter.consumeTopBuzzAction(null, card, View(activity), View(activity), true, true))
        assertFalse(presenter.consumeTopBuzzAction(null, card, View(activity), View(activity), true, true))

        assertTrue(article.mUserDigg)
        assertEquals(5, article.mDiggCount)
    }

    @Test
    fun commentIconOfARepostWithoutCommentsOpensTheRepostSheet() {
        val activity = openTopic(77L)
        val fragment = fragmentOf(activity)
        val presenter = TopicDetailPresenter(fragment, EventParamHelper())
        val card = FeedItem("topic", "topic", 0L, Article(302L, 302L, 0).apply { mListStyle = 54 })

        // Selecting the card records 302 as the fragment's pending comment id and adds a
        // CommentBottomBarFragment. Idling runs the posted work before the child fragments are
        // read.
        presenter.setItemSelected(card, View(activity), true)
        ShadowLooper.idleMainLooper()

        assertEquals(302L, fragment.pendingCommentId)
        assertTrue(fragment.childFragmentManager.fragments.any { it is CommentBottomBarFragment })
    }

    @Test
    fun moreOnACardOpensTheShareSheetThatTheFragmentKeeps() {
        val activity = openTopic(77L)
        val fragment = fragmentOf(activity)
        val presenter = TopicDetailPresenter(fragment, EventParamHelper())
        val card = FeedItem("topic", "topic", 0L, Article(303L, 303L, 0).apply { mTitle = "Shared from a topic" })

        // The fragment keeps the share helper once the sheet opens, and after idling it must be an
        // ArticleShareAction.
        presenter.showActionSheet(card, View(activity), ShareButtonIds.channel)
        ShadowLooper.idleMainLooper()

        assertTrue(fragment.shareHelper is com.ss.android.application.article.share.ArticleShareAction)
    }

    @Test
    fun cardImpressionsCountWhileThePageIsResumedAndStopWhileItIsPaused() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TopicManager.getTopicLauncher().openTopicDetail(host, 79L, EventParamHelper())
        // The controller is kept, not just its activity, so the test can pause and resume the page
        // later.
        val page = Robolectric.buildActivity(TopicDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val fragment = fragmentOf(page.get())
        val presenter = TopicDetailPresenter2(fragment, fragment, EventParamHelper())
        var tracker: ImpressionTracker? = null
        presenter.recordImpression(presenter.getImpressionGroup(), TopicImpressions.buildArticleImpression(Article(304L, 304L, 0), EventParamHelper()),
            object : CommentAreaView {
                override fun startImpression() {}
                override fun pauseImpression() {}
                override fun stopImpression() {}
                override fun isImpressionEnabled() = true
                override fun setImpressionTracker(t: ImpressionTracker) { tracker = t }
                override fun isAttached() = true
            })

        // The tracker follows the page's lifecycle: paused when the page pauses, running again
        // when it resumes.
        page.pause()
        assertTrue(tracker!!.isPaused)
        page.resume()
        assertFalse(tracker!!.isPaused)
    }
}
