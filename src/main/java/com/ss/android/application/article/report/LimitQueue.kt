package com.ss.android.application.article.report

import java.util.LinkedList

/**
 * A queue that keeps at most [limit] elements: offering to a full queue drops the oldest first.
 */
class LimitQueue<E>(private val limit: Int) : LinkedList<E>() {

    override fun offer(e: E): Boolean {
        while (size >= limit) {
            poll()
        }
        return super.offer(e)
    }
}
