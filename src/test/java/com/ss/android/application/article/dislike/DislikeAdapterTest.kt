/*
 * Checks the two row kinds of the dislike dialog's adapter. Each test builds a DislikeAdapter from
 * one option and creates a holder for the view type the adapter reports at position 0. It binds
 * that holder and clicks its item view. A viewType 2 option gives an IconTitleViewHolder showing
 * the title and reporting the click through onItemClick. A viewType 1 option gives a
 * CheckItemViewHolder that toggles the adapter's selectedItems, marks its view selected and
 * reports the pick through onItemChildClick.
 */
package com.ss.android.application.article.dislike

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.dislike.ui.DislikeAdapter
import com.ss.android.application.article.dislike.viewholder.CheckItemViewHolder
import com.ss.android.application.article.dislike.viewholder.IconTitleViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.model.BaseDislikeOption
import com.ss.android.framework.statistic.model.DislikeOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The rows of the dislike dialog. DislikeAdapter asks the registered DislikeViewFactory
 * for each row's holder by the option's view type, binds the option, and reports picks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DislikeAdapterTest {

    /**
     * type is the option's own kind and viewType picks the row layout; the tests set them apart
     * (2/2 and 3/1) so each can be checked on its own.
     */
    private fun option(title: String, type: Int, viewType: Int) = DislikeOptions.DislikeOption().apply {
        this.title = title
        this.type = type
        this.viewType = viewType
    }

    /**
     * Holders are inflated into a real RecyclerView with a layout manager, the kind of parent they
     * get in the dialog.
     */
    private fun parent(): RecyclerView {
        val context = RuntimeEnvironment.getApplication()
        return RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
    }

    @Test
    fun reasonRowShowsTitleAndReportsItsClick() {
        val context = RuntimeEnvironment.getApplication()
        val lowQuality = option("Low quality", 2, 2)
        val adapter: DislikeAdapter<BaseDislikeOption> =
            DislikeAdapter.Builder<BaseDislikeOption>(context).addItems(listOf(lowQuality)).build()
        var clicked: BaseDislikeOption? = null
        adapter.setListener(object : DislikeAdapter.ItemListener<BaseDislikeOption> {
            override fun onItemClick(item: BaseDislikeOption, position: Int) { clicked = item }
            override fun onItemChildClick(item: BaseDislikeOption, position: Int, childPos: Int) {}
            override fun onItemChildExpose(item: BaseDislikeOption, position: Int, childPos: Int) {}
            override fun onItemExpose(item: BaseDislikeOption, position: Int) {}
        })

        // Asking the adapter for the type, instead of passing 2 directly, checks that it maps the
        // option's viewType to a holder.
        val holder = adapter.onCreateViewHolder(parent(), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)

        assertTrue(holder is IconTitleViewHolder)
        assertEquals("Low quality", holder.itemView.findViewById<TextView>(R.id.dislike_title).text.toString())
        holder.itemView.performClick()
        // assertSame: the listener receives the bound option instance itself, not a copy.
        assertSame(lowQuality, clicked)
    }

    @Test
    fun checkRowTogglesTheSelectionThatTheDialogSubmits() {
        val context = RuntimeEnvironment.getApplication()
        val repetitive = option("Repetitive content", 3, 1)
        val adapter: DislikeAdapter<BaseDislikeOption> =
            DislikeAdapter.Builder<BaseDislikeOption>(context).addItems(listOf(repetitive)).build()

        // viewType 1 makes this a check row.
        val holder = adapter.onCreateViewHolder(parent(), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        assertTrue(holder is CheckItemViewHolder)
        // Nothing is selected until the row is clicked.
        assertEquals(0, adapter.selectedItems.size)

        holder.itemView.performClick()

        // The click adds the bound option to selectedItems, the list the dialog submits, and marks
        // the row view selected.
        assertEquals(listOf(repetitive), adapter.selectedItems)
        assertTrue(holder.itemView.isSelected)
    }

    @Test
    fun checkRowReportsThePickToTheDialog() {
        val context = RuntimeEnvironment.getApplication()
        val repetitive = option("Repetitive content", 3, 1)
        val adapter: DislikeAdapter<BaseDislikeOption> =
            DislikeAdapter.Builder<BaseDislikeOption>(context).addItems(listOf(repetitive)).build()
        var picked: BaseDislikeOption? = null
        adapter.setListener(object : DislikeAdapter.ItemListener<BaseDislikeOption> {
            override fun onItemClick(item: BaseDislikeOption, position: Int) {}
            // A check row reports through onItemChildClick; onItemClick stays empty, so a pick
            // reaching the wrong callback leaves picked null.
            override fun onItemChildClick(item: BaseDislikeOption, position: Int, childPos: Int) { picked = item }
            override fun onItemChildExpose(item: BaseDislikeOption, position: Int, childPos: Int) {}
            override fun onItemExpose(item: BaseDislikeOption, position: Int) {}
        })

        val holder = adapter.onCreateViewHolder(parent(), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        holder.itemView.performClick()

        assertSame(repetitive, picked)
    }
}
