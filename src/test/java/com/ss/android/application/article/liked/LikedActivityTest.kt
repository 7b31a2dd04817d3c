package com.ss.android.application.article.liked

import android.content.Intent
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The "liked" page of the Me tab: it opens with its title and the list of the user's liked articles, with the edit
 * button in the title bar.
 */
@RunWith(RobolectricTestRunner::class)
class LikedActivityTest {

    @Test
    fun theLikedPageShowsItsListAndTheEditButton() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LikedActivity::class.java,
            Intent(app, LikedActivity::class.java).putExtra("enterby", "me_tab")).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals(app.getString(R.string.title_likes), activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(app.getString(R.string.favorite_btn_edit), activity.findViewById<TextView>(R.id.right_text).text.toString())
        val list = activity.supportFragmentManager.findFragmentById(R.id.liked_article)
        assertTrue(list.toString(), list is LikedArticleFragment)
    }
}
