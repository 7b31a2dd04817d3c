/*
 * Calls callback once on a view and on each of its descendants, breadth-first. The list is taken
 * from the front and children are appended at the back, so siblings come before their children.
 */
@file:JvmName("ViewTraversalKt")

package com.ss.android.uilib.base.page.slideback

import android.view.View
import android.view.ViewGroup
import java.util.LinkedList

public fun forEachView(view: View?, callback: (view: View) -> Unit) {
    if (view == null) {
        return
    }
    val stack = LinkedList<View>()
    stack.push(view)
    while (!stack.isEmpty()) {
        val current = stack.poll()
        callback(current)
        if (current is ViewGroup) {
            for (i in 0 until current.childCount) {
                stack.addLast(current.getChildAt(i))
            }
        }
    }
}
