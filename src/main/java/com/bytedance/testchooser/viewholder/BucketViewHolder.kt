/*
 * Shows one album bucket row with its name, media count, cover image and a selection icon. Views
 * are looked up once at construction, and each bind refreshes them for the given bucket. Tapping
 * the row passes that bucket to BucketListener.selectBucket.
 */
package com.bytedance.testchooser.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.UIUtils
import com.bytedance.testchooser.BucketListener
import com.bytedance.testchooser.model.BucketInfo2
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.file.isValidFile
import java.io.File

class BucketViewHolder(val listener: BucketListener, private val itemRoot: View) : RecyclerView.ViewHolder(itemRoot) {

    private lateinit var coverImage: SSImageView
    private lateinit var titleText: TextView
    private lateinit var countText: TextView
    private lateinit var selectIcon: ImageView

    init {
        bindViews(itemRoot)
    }

    private fun bindViews(root: View) {
        coverImage = root.findViewById(R.id.iv_bucket_cover)
        titleText = root.findViewById(R.id.tv_bucket_title)
        countText = root.findViewById(R.id.tv_media_count)
        selectIcon = root.findViewById(R.id.iv_bucket_selected)
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the selection changes.
        UIUtils.setViewVisibility(selectIcon, View.INVISIBLE)
    }

    fun bind(bucketInfo: BucketInfo2) {
        titleText.text = bucketInfo.bucketName
        countText.text = bucketInfo.mediaCount.toString()

        val cover = File(bucketInfo.previewPath)
        // Without a valid cover file, the cover is not set; the steps below still run.
        if (cover.isValidFile()) {
            coverImage.setImageFile(cover)
            // The tag records which file path the cover was loaded from.
            coverImage.tag = cover.path
        }

        if (bucketInfo.isChecked) {
            UIUtils.setViewVisibility(selectIcon, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(selectIcon, View.INVISIBLE)
        }
        // A new listener is set on each bind so a recycled row reports the bucket it currently
        // shows.
        itemRoot.setOnClickListener {
            listener.selectBucket(bucketInfo)
        }
    }
}
