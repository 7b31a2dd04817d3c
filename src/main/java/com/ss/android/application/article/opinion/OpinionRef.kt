package com.ss.android.application.article.opinion

/**
 * Holds a single immutable Int. The empty companion lets extension functions be attached to the
 * class itself.
 */
class OpinionRef(val value: Int) {
    companion object
}
