package com.ss.android.application.article.opinion

import android.app.Activity
import com.bytedance.i18n.business.opinions.service.OpinionsUgcService
import com.ss.android.application.article.opinion.ugc.OpinionPostModels

/**
 * Process-wide registry. Each class stays null until its register call runs, and a later call
 * replaces the earlier one.
 */
object OpinionNavigator {

    var opinionActivityClass: Class<out Activity>? = null
        private set

    var innerOpinionActivityClass: Class<out Activity>? = null
        private set

    var ugcActivityClass: Class<out Activity>? = null
        private set

    var opinionService: OpinionsUgcService? = null

    fun registerOpinionActivityClass(clazz: Class<out Activity>) {
        opinionActivityClass = clazz
    }

    fun registerInnerOpinionActivityClass(clazz: Class<out Activity>) {
        innerOpinionActivityClass = clazz
    }

    fun registerUgcActivityClass(clazz: Class<out Activity>) {
        ugcActivityClass = clazz
    }

    /**
     * Posted on EventBus when an article post is published: first is its group id, second its item
     * id. The setters are private, so the pair stays as posted.
     */
    class DefaultLongPair(first: Long = 0L, second: Long = 0L) {
        var first: Long = first
            private set

        var second: Long = second
            private set
    }

    class LongPair(val first: Long = 0L, val second: Long = 0L)

    /**
     * Mutable holder. duration and position start at 0 and draftType starts null.
     */
    class EditorState {
        var draftType: OpinionPostModels.OpinionRepostRequest? = null
        var duration = 0L
        var position = 0L
    }

}
