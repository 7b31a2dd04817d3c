@file:JvmName("x")

package androidx.core.g

import android.view.View
import android.view.ViewGroup

/**
 * Returns a [MutableIterator] over the children of a [ViewGroup].
 *
 * Removing elements from this iterator will result in [ViewGroup.removeViewAt].
 */
fun ViewGroup.a() = object : MutableIterator<View> {
    // This is the position of the next child to return.
    var index = 0
    override fun hasNext() = index < childCount

    // A null child means children were removed underneath the iterator.
    override fun next(): View = getChildAt(index++) ?: throw IndexOutOfBoundsException()

    // Stepping back keeps the following child, which shifts into this slot, next in line. Call
    // only after next().
    override fun remove() = removeViewAt(--index)
}

/**
 * Returns a [Sequence] over the children of a [ViewGroup].
 */
fun ViewGroup.b() = object : Sequence<View> {
    // Each iteration gets a fresh iterator, so the sequence can be walked repeatedly.
    override fun iterator(): Iterator<View> = this@b.a()
}
