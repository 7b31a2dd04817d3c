/*
 * Builds the opinion media grid adapter with a listener whose callbacks do nothing, then counts
 * its cells after setItems. The first test compares the count with and without the capture tile
 * for an image-only config. The second registers a data observer and adds up the inserted ranges
 * it reports, so the adapter's change notices must account for every cell it shows.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.BucketInfo
import com.bytedance.mediachooser.album.ImageInfo
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.application.app.opinions.ugc.mediachoose.MediaChooseListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The opinion media grid has one cell per item, plus the capture tile in the "all" bucket. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MediaChooseAdapterTest {

    /**
     * Every callback is empty: these tests look only at cell counts, never at clicks.
     */
    private val listener = object : MediaChooseListener {
        override fun onCaptureClick() {}
        override fun onVideoCaptureClick() {}
        override fun onBucketSelected(bucket: BucketInfo) {}
        override fun onMediaSelected(media: MediaInfo) {}
    }

    @Test
    fun gridHasCaptureTileAndOneCellPerItem() {
        val config = ImageChooserConfig.Builder.newBuilder().setMediaType(ImageChooserConfig.MEDIA_TYPE_IMAGE).build()
        val adapter = MediaChooseAdapter(listener, config)

        // Two images plus the capture tile give 3 cells.
        adapter.setItems(listOf(ImageInfo(), ImageInfo()), false)
        assertEquals(3, adapter.itemCount)

        // With the tile hidden, the same two images give 2; setItems is called again after
        // setShowCapture so the count is rebuilt.
        adapter.setShowCapture(false)
        adapter.setItems(listOf(ImageInfo(), ImageInfo()), false)
        assertEquals(2, adapter.itemCount)
    }

    @Test
    fun longerListReportsItsNewCellsAsInserted() {
        val adapter = MediaChooseAdapter(listener, ImageChooserConfig.Builder.newBuilder().build())
        // Starts from the count before any items and adds each inserted range, so the sum equals
        // itemCount only if every new cell is reported as inserted.
        var shown = adapter.itemCount
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { shown += itemCount }
        })

        adapter.setItems(listOf(ImageInfo(), ImageInfo()), true)
        assertEquals(adapter.itemCount, shown)
    }
}
