/*
 * Gets the report action from ReportActionFactory through ServiceManager and calls reportArticle
 * on a bare activity with a listener that records every result code. The first test compares the
 * sheet's item count with ReportOptionManager's article options rather than a fixed number, and it
 * expects no result while the sheet is open. The second test passes an Article with zero ids and
 * expects exactly one result, 115.
 */
package com.ss.android.application.article.report

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.Article
import com.ss.android.application.detailcallback.ActivityResultListener
import com.ss.android.application.detailcallback.ReportActionFactory
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Reporting an article opens the report sheet with the article's report reasons; a
 * report without the article's id closes at once with result 115.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReportDialogTest {

    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test.
     */
    private val results = mutableListOf<Int>()
    private val listener = object : ActivityResultListener {
        override fun onResult(resultCode: Int, data: Intent?) { results += resultCode }
        override fun onIntentResult(intent: Intent) {}
    }

    @Test
    fun reportOpensTheSheetWithTheArticleReasons() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val report = ServiceManager.getService(ReportActionFactory::class.java).create()

        report.reportArticle(activity, 0, Article(31L, 32L, 0), null, listener, null, EventParamHelper(javaClass.name))

        val dialog = ShadowDialog.getLatestDialog()
        // The latest dialog must be a ReportDialog and showing. A different dialog type fails the
        // check here.
        assertTrue(dialog is ReportDialog && dialog.isShowing)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_list)
        // Ties the count to whatever options the manager holds, so the check does not depend on a
        // fixed list.
        assertEquals(ReportOptionManager.getInstance().getArticleOptions().size, list.adapter!!.itemCount)
        assertTrue(results.isEmpty())
    }

    @Test
    fun articleWithoutIdClosesWithMissingData() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val report = ServiceManager.getService(ReportActionFactory::class.java).create()

        report.reportArticle(activity, 0, Article(0L, 0L, 0), null, listener, null, EventParamHelper(javaClass.name))

        // listOf(115) means exactly one result was reported, with no sheet shown first.
        assertEquals(listOf(115), results)
    }
}
