/*
 * Frame view holding one center-cropped SSImageView that fills its bounds, and loading images into
 * it from a URI or a URL string with the list-page placeholder drawable shown while loading.
 * Callers set content through setImageUri or loadImage, clear it with resetImage, and tint it
 * through setColorFilter. Detaching from the window cancels any job held in job and clears the
 * reference.
 */
package com.ss.android.ugc.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.dpToPx
import kotlinx.coroutines.Job

class MCImageView : FrameLayout {

    private lateinit var imageView:  SSImageView
    private var job: Job? = null

    constructor(context: Context) : super(context) {
        initImageView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initImageView()
    }

    /**
     * Called from both constructors, so imageView is initialized before any public method touches
     * the lateinit field.
     */
    private fun initImageView() {
        imageView = SSImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(imageView, lp)
    }

    fun setImageUri(uri: Uri) {

        imageView
            .placeholder(R.drawable.default_simple_image_holder_listpage)
            .loadUri(uri)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
        job = null
    }

    /**
     * A non-empty videoUrl takes precedence and is loaded with a 2dp corner radius; otherwise uri,
     * which may be null, goes to loadUri without rounding.
     */
    fun loadImage(uri: Uri?, videoUrl: String, width:Int, height: Int) {
        if (!TextUtils.isEmpty(videoUrl)) {
            imageView
                    .cornerRadius(2.dpToPx(context))
                    .placeholder(R.drawable.default_simple_image_holder_listpage)
                    .loadUrl(videoUrl)
        } else {
            imageView
                .placeholder(R.drawable.default_simple_image_holder_listpage)
                .loadUri(uri)

        }
    }

    /**
     * Shows the placeholder drawable directly, replacing whatever image was loaded.
     */
    fun resetImage() {
        imageView.setImageResource(R.drawable.default_simple_image_holder_listpage)
    }

    fun setColorFilter(filter: ColorFilter?) {
        imageView.setColorFilter(filter)
    }

    private fun setImageBitmap(bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
    }
}
