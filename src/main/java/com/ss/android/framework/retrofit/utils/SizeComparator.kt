/*
 * Orders PreloadItem values by ascending start; a value of any other type throws
 * ClassCastException.
 */
package com.ss.android.framework.retrofit.utils

import com.ss.android.framework.retrofit.preload.PreloadItem

class SizeComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return (first as PreloadItem).start.compareTo((second as PreloadItem).start)
    }
}
