/*
 * A RecyclerView that installs a horizontal LinearLayoutManager as it is constructed.
 */
package com.ss.android.buzz.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *  Recycler view laid out horizontally.
 *
 */
open class HorizontalRecView(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int
) : RecyclerView(context, attrs, defStyle) {

    // Decorations associated with this recycler view.
    var decoration: RecyclerView.ItemDecoration? = null

    init {
        // Runs in init, so the manager is in place before any adapter is set.
        setupLayoutManager(context, attrs)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setupLayoutManager(context: Context, attrs: AttributeSet?) {
        // The attrs constructor reads the layout manager's XML attributes first. Setting
        // orientation afterwards forces horizontal whatever the XML says.
        LinearLayoutManager(context, attrs, 0, 0).apply {
            orientation = HORIZONTAL
            // Assigning the inherited layoutManager property attaches the manager to this
            // RecyclerView.
            layoutManager = this
        }
    }
}
