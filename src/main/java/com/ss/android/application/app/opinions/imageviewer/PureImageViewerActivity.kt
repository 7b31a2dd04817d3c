/*
 * Shows pictures whose urls or file paths arrive as intent extras written by start. onCreate turns
 * each string into an ImageInfo and hands both lists to OpinionImagePagerAdapter, which makes one
 * page per image. The activity is also the BackgroundAlphaListener that closing pages fall back
 * to, so setBackgroundAlpha fades the root's background.
 */
package com.ss.android.application.app.opinions.imageviewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.ixigua.touchtileimageview.CatchExceptionViewPager
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.uilib.base.page.AbsActivity

/**
 * Shows bare pictures given by their urls or file paths (route //topbuzz/pure_photoviewer): one
 * page a picture, opened on the tapped one; the small pictures show until the large ones load.
 */
class PureImageViewerActivity : AbsActivity(), BackgroundAlphaListener {

    /**
     * Set in onCreate; a call to setBackgroundAlpha before that would throw, since the property is
     * not yet initialized.
     */
    private lateinit var rootView: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pure_image_viewer_activity)
        rootView = findViewById(R.id.root_view)
        // Setting a color gives the root a ColorDrawable background, whose alpha
        // setBackgroundAlpha later changes.
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.B0_test))
        // A missing extra gives an empty list; with no images the pager has no pages.
        val thumbnails = intent.getStringArrayListExtra(EXTRA_THUMBNAILS).orEmpty().map { toImageInfo(it) }
        val images = intent.getStringArrayListExtra(EXTRA_IMAGES).orEmpty().map { toImageInfo(it) }
        val position = intent.getIntExtra(EXTRA_POSITION, 0)
        val viewPager = findViewById<CatchExceptionViewPager>(R.id.view_pager)
        viewPager.adapter = OpinionImagePagerAdapter(supportFragmentManager, thumbnails, images, position)
        // Set after the adapter, so the pager opens on the tapped picture; the position defaults
        // to 0.
        viewPager.currentItem = position
    }

    override fun setBackgroundAlpha(backgroundAlpha: Float) {
        // For example, 0.5 gives 127 (127.5 truncated), 1 gives 255 and 0 gives 0. Nothing happens
        // when there is no background.
        rootView.background?.alpha = (255 * backgroundAlpha).toInt()
    }

    /** A url (http, file or content) loads from the url, anything else as a local file. */
    private fun toImageInfo(url: String): ImageInfo = ImageInfo(url, null).apply {
        // A path such as /sdcard/DCIM/a.jpg has no "://", so it also becomes the local uri. A url
        // keeps only the first argument.
        if (!url.contains("://")) {
            mLocalUri = url
        }
    }

    companion object {
        private const val EXTRA_THUMBNAILS = "thumbnail_image"
        private const val EXTRA_IMAGES = "origin_image"
        private const val EXTRA_POSITION = "click_position"

        /**
         * Thumbnail i is shown for image i, and position indexes the images list.
         */
        @JvmStatic
        fun start(context: Context, thumbnails: ArrayList<String>, images: ArrayList<String>, position: Int) {
            context.startActivity(Intent(context, PureImageViewerActivity::class.java)
                .putStringArrayListExtra(EXTRA_THUMBNAILS, thumbnails)
                .putStringArrayListExtra(EXTRA_IMAGES, images)
                .putExtra(EXTRA_POSITION, position))
        }
    }
}
