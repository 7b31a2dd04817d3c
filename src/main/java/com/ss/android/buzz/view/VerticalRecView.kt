/*
 * A RecyclerView that builds a vertical LinearLayoutManager during construction and keeps a typed
 * reference to it.
 */
package com.ss.android.buzz.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *  Recycler view laid out vertically.
 *
 */
open class VerticalRecView(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Holds the LinearLayoutManager that setupLayoutManager created. It is null only until init
     * runs.
     */
    var layoutManager: LinearLayoutManager? = null

    // Decorations associated with this recycler view.
    var decoration: RecyclerView.ItemDecoration? = null

    init {
        setupLayoutManager(context, attrs)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setupLayoutManager(context: Context, attrs: AttributeSet?) {
        // The attrs constructor reads the XML attributes first. Setting orientation afterwards
        // forces vertical whatever the XML says.
        layoutManager = LinearLayoutManager(context, attrs, 0, 0).apply {
            orientation = VERTICAL
        }
        // This call is what attaches the manager to the RecyclerView; the field above only stores
        // a reference to it.
        setLayoutManager(layoutManager)
    }
}
