/*
 * Opens FavoriteActivity under Robolectric and checks its title, its edit button and the fragment
 * in the favorite_article container. It also checks how FavorDelegate judges that fragment: it
 * always counts as a favorites list, but allows favoriting only while the activity is in edit
 * mode. The main looper is idled after setup so any posted work finishes before anything is read.
 */
package com.ss.android.application.article.favor

import android.content.Intent
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The "saved" page of the Me tab: it opens with its title, the edit button and the list of the user's saved
 * articles.
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteActivityTest {

    @Test
    fun theSavedPageShowsItsListAndTheEditButton() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FavoriteActivity::class.java,
            Intent(app, FavoriteActivity::class.java).putExtra("detail_source", "{}")).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals(app.getString(R.string.title_favorite), activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(app.getString(R.string.favorite_btn_edit), activity.findViewById<TextView>(R.id.right_text).text.toString())
        // The activity's favoriteFragment is the same instance the fragment manager holds in the
        // favorite_article container.
        assertSame(activity.favoriteFragment, activity.supportFragmentManager.findFragmentById(R.id.favorite_article))
    }

    @Test
    fun inEditModeTheSavedListIsTheOneWhoseCardsUnsave() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FavoriteActivity::class.java,
            Intent(app, FavoriteActivity::class.java)).setup().get()
        ShadowLooper.idleMainLooper()
        val list = activity.favoriteFragment!!

        // the checker is installed at the app's start (FavorCheckerImpl)
        assertTrue(FavorDelegate.isFavorite(list))
        // Outside edit mode the saved list is known as favorites but cannot favorite.
        assertFalse(FavorDelegate.canFavorite(list))
        activity.setEditMode(true)
        // setEditMode(true) allows it and setEditMode(false) withdraws it again, so the state
        // follows the last call.
        assertTrue(FavorDelegate.canFavorite(list))
        activity.setEditMode(false)
        assertFalse(FavorDelegate.canFavorite(list))
    }
}
