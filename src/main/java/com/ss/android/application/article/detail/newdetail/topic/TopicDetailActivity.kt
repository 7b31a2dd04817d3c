/*
 * Hosts a TopicDetailFragment that fills the activity's fragment container. It passes the fragment
 * launch extras that parseLaunchExtras has normalized, so topic_id, forum_id, topic_impr and
 * view_single_id are present whenever the intent has extras. onStart and onStop bracket each
 * visible period and send its length as a stay event. On a back press the activity finishes only
 * when no topic fragment reports unhandled items. When it is the task root, it also starts the
 * app's launch activity.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.app.topic.stats.TopicDetailStayEvent
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.topic.contract.TopicContainerHolder
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.app.ActivityUtils

class TopicDetailActivity : AbsSlideBackActivity(), TopicContainerHolder {
  override fun onStart() {
    super.onStart()
    // Reset on every start, so each onStop reports only the latest visible stretch. For example, a
    // start at 1000 ms and a stop at 6000 ms sends a duration of 5000.
    startTimeMillis = System.currentTimeMillis()
  }

  override fun onStop() {
    super.onStop()
    val stayTime = System.currentTimeMillis() - startTimeMillis
    val ev = TopicDetailStayEvent(eventParamHelper)
    ev.setDuration(stayTime)
    StatisticSender.send(ev)
  }

  private var startTimeMillis: Long = 0L
  private fun parseLaunchExtras(): Bundle? {
    if (intent != null && intent.extras != null) {
      val extras = intent.extras
      // The topic id is tried in order: long topic_id, long forum_id, string topic_id, string
      // forum_id, and the first positive value wins. A string extra read with getLongExtra yields
      // the default 0, so an intent carrying topic_id as "123" falls through to the string branch
      // and gets 123.
      var forumId: Long = intent.getLongExtra("topic_id", 0)
      if (forumId <= 0) {
        forumId = extras.getLong("forum_id", 0)
      }
      try {
        if (forumId <= 0) {
          val sForumId = intent.getStringExtra("topic_id")
          forumId = sForumId?.toLong() ?: 0
          if (forumId <= 0) {
            forumId = intent.getStringExtra("forum_id")?.toLong()?: 0
          }
        }
      } catch (e: Exception) {
        // A non-numeric string makes toLong throw. The error is logged and the id keeps the value
        // found so far, usually 0.
        ErrorReporter.logError(e)
      }

      if ("Share Page Link" == intent.getStringExtra("app_launch_by")) {
        eventParamHelper.putString("topic_click_by", "share_page")
      }
      val arouterExtraBundle = extras.getBundle("arouter_extra_bundle_9527")
      // The direct view_single_id extra wins. If it is absent, the value in the nested router
      // bundle is used, and false when that bundle is missing too.
      val viewSingleId = extras.getBoolean("view_single_id", if (arouterExtraBundle != null) arouterExtraBundle.getBoolean("view_single_id", false) else false)
      var messageImprId = extras.getLong("message_impr_id", 0)
      var impressionId: String

      if (messageImprId <= 0) {
        messageImprId = extras.getLong("topic_impr", 0)
      }

      // A positive long impression id becomes its decimal string, so a topic_impr of 42 gives
      // "42". Otherwise the string forms of topic_impr and then message_impr_id are tried, ending
      // at an empty string.
      impressionId = if (messageImprId > 0) {
        messageImprId.toString()
      } else {
        extras.getString("topic_impr", extras.getString("message_impr_id", ""))
      }
      eventParamHelper.putLong("topic_id", forumId)
      eventParamHelper.putInt("topic_class", 3)
      eventParamHelper.putString("topic_impr", impressionId)
      // Both id keys are written back with the resolved value so the fragment can read either one.
      extras.putLong("forum_id", forumId)
      extras.putLong("topic_id", forumId)
      extras.putString("topic_impr", impressionId)
      extras.putBoolean("view_single_id", viewSingleId)
      return extras
    }
    return null
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    StatusBarUtils.setStatusBarColorOnly(this, ContextCompat.getColor(this, R.color.white))
    this.setContentView(R.layout.topic_detail_activity)
    eventParamHelper?.putInt("with_bubble", 0)
    val fragment = TopicDetailFragment()
    // Arguments are null when the intent has no extras.
    fragment.setArguments(this.parseLaunchExtras())
    val fm = supportFragmentManager
    val transaction = fm.beginTransaction()
    transaction.replace(R.id.fragment_container, fragment)
    transaction.commitAllowingStateLoss()
  }

  private fun finishOrLaunchHome() {
    // The launch intent is looked up only when this activity is the root of its task. It is then
    // started after finishing, so leaving the topic does not leave the task empty.
    val intent = if (isTaskRoot) ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME) else null
    if (intent != null) {
      this.finish()
      intent.putExtra("quick_launch", true)
      startActivity(intent)
    } else {
      this.finish()
    }
  }

  override fun onBackPressed() {
    var fragmentHandleBack = false
    val fmgr = supportFragmentManager
    val fragments = fmgr?.fragments
    if (fragments != null) {
      val iterator: Iterator<*> = fragments.iterator()

      // every topic fragment is asked, even after one has already handled the back press
      while (iterator.hasNext()) {
        val f = iterator.next() as? TopicDetailFragment ?: continue
        // Once any topic fragment reports unhandled items, the flag stays true for the rest of the
        // loop and the activity is not finished.
        if (f.hasUnhandledItems() || fragmentHandleBack) {
          fragmentHandleBack = true
        }
      }
    }

    if (!fragmentHandleBack) {
      this.finishOrLaunchHome()
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    try {
      val fmgr = supportFragmentManager
      val fragments = fmgr.fragments
      val iterator: Iterator<*>? = fragments?.iterator()

      while (iterator != null && iterator.hasNext()) {
        val f = iterator.next()
        if (f != null) {
          // commitAllowingStateLoss is used because instance state may already have been saved by
          // onDestroy, and a plain commit would then throw. Any exception in this loop is caught
          // and dropped.
          fmgr.beginTransaction().remove(f as Fragment).commitAllowingStateLoss()
        }
      }
    } catch (e: Exception) {
    }
  }

  /**
   * The lookup runs once on first use and its result is kept, so the first read must come after
   * setContentView in onCreate.
   */
  private val videoFullScreenLayout: ViewGroup by lazy { this.findViewById<ViewGroup>(R.id.topic_detail_full_screen_layout) }
  override fun getContainer(): ViewGroup {
    return videoFullScreenLayout
  }
}
