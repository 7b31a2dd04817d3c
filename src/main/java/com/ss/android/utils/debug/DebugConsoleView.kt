/*
 * Overlay layout that shows log lines in its RecyclerView child while letting touches fall through
 * to the views below it. addLog appends to data and tells the adapter about the new row.
 */
package com.ss.android.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R

class DebugConsoleView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    val data = arrayListOf<String>()

    fun addLog(log: String) {
        // post runs the append and the notification together on the view's UI thread, where
        // RecyclerView adapters expect change events.
        post {
            data.add(log)
            // The position is the index of the line just appended: after the third log, size is 3
            // and position is 2. With no adapter set, the line is stored but nothing refreshes.
            findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyItemInserted(data.size - 1)
        }
    }

    // The console never consumes input, so touches reach the views below it.
    override fun onInterceptHoverEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
