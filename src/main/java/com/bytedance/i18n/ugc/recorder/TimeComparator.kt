/*
 * Orders pairs by their Long first value, ignoring the second; a null on either side compares as
 * equal.
 */
package com.bytedance.i18n.ugc.recorder

object TimeComparator: Comparator<Pair<Long, *>?> {
    override fun compare(o1: Pair<Long, *>?, o2: Pair<Long, *>?): Int {
        if (o1 == null || o2 == null) return 0
        return compareValues(o1.first, o2.first)
    }

}
