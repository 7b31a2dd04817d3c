/*
 * Shows one selected video as a rounded cover image with its duration, forwarding cover and delete
 * taps to the adapter along with the bound media. bind stores the media, formats the duration
 * through the MediaQuery service and starts a background job per holder. The job reads the video
 * size with MediaMetadataRetriever, sizes the cover to match the video's aspect ratio, and loads
 * the image on the main thread. If reading the size throws, it loads the cover without fixed
 * dimensions instead.
 */
package com.ss.android.application.app.opinions.ugc.list

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.mediachooser.MediaQuery
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.album.VideoInfo
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpinionPostVideoVH(root: View, adapter: OpinionPostAdapter) : RecyclerView.ViewHolder(root),
    View.OnClickListener {
    private val actionHandler = adapter
    private val context = root.context
    private val coverImage = root.findViewById<SSImageView>(R.id.opinion_post_video_cover)
    private val deleteButton = root.findViewById<SSImageView>(R.id.opinion_post_video_delete)
    private val timeText = root.findViewById<SSTextView>(R.id.opinion_post_video_time_text)

    /**
     * Cover width is the screen width minus 32dp and stays fixed for the life of the holder; init
     * applies it to the cover's layout params.
     */
    private val imageWidth: Int = (ViewUtils.getScreenWidth(context) - 32.dpToPx(context)).toInt()
    private val imageHeight: Int = (imageWidth * 0.56f).toInt()
    private var mediaInfo: MediaInfo? = null
    /**
     * Holds the latest cover-loading job so bind can cancel it when the holder is reused.
     */
    private var frameJob: Job? = null

    init {
        val layoutParams = coverImage.layoutParams
        layoutParams.width = imageWidth
        coverImage.layoutParams = layoutParams
        coverImage.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
    }

    /**
     * Both taps report the currently bound media, which is null until bind has run.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.opinion_post_video_cover) {
            this.actionHandler.onItemClick(mediaInfo)
        } else if (view?.id == R.id.opinion_post_video_delete) {
            this.actionHandler.removeItem(mediaInfo)
        }
    }

    fun bind(videoInfo: VideoInfo) {
        mediaInfo = videoInfo
        val videoPath = videoInfo.videoPath
        // Cancel the earlier job first so a recycled holder does not keep loading the previous
        // video's cover.
        frameJob?.cancel()
        frameJob = extractFrame(videoPath)
        timeText.text =
            ServiceManager.getService(MediaQuery::class.java).formatTime((videoInfo).duration)
    }

    private fun extractFrame(path: String): Job = GlobalScope.launch(ThreadPools.getCommonDispatcher()) {
        val retriever = MediaMetadataRetriever()
        try {
            val (width, height) = OpinionUgcUtil.getVideoSize(retriever, path)
            // Integer math keeps the video's aspect ratio: a 1920x1080 video at a 1000px width
            // gives a height of 562px. A zero width throws ArithmeticException, which the
            // RuntimeException branch handles.
            val h = imageWidth * height / width
            val imageCornerRadius = 6.dpToPx(context)
            // View sizing and image loading are switched to the main thread.
            withContext(Dispatchers.Main) {
                ViewUtils.setSize(
                    itemView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                ViewUtils.setSize(coverImage, imageWidth, h)
                coverImage.resize(imageWidth, h)
                    .placeholder(R.drawable.venus_default_simple_image_placeholder)
                    .roundCorner(imageCornerRadius)
                    .loadImage(path)
            }
        } catch (e: IllegalArgumentException) {
            // Video size unknown: load the cover without fixed dimensions
            withContext(Dispatchers.Main) {
                displayCover(path)
            }
            Log.e("", "", e)
        } catch (e: RuntimeException) {
            withContext(Dispatchers.Main) {
                displayCover(path)
            }
        } finally {
            // Errors from release are ignored so they cannot escape the finally block and replace
            // the outcome of the try.
            try {
                retriever.release()
            } catch (e: RuntimeException) {
            }
        }


    }

    private fun displayCover(path: String) {
        val imageCornerRadius = 6.dpToPx(context)
        coverImage
            .placeholder(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.venus_default_simple_image_placeholder
                )
            )
            .roundCorner(imageCornerRadius)
            .loadImage(path)
    }
}
