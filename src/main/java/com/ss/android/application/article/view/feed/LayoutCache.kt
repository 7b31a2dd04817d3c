package com.ss.android.application.article.view.feed

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.LruCache
import com.ss.android.application.app.mine.BitFlags
import com.ss.android.application.article.article.Article
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Title layouts built ahead of drawing, keyed by the title text, so a feed title view can reuse the
 * layout instead of measuring the text again. A font size change (BitFlags) drops them all, as
 * their paint carries the old size.
 */
class LayoutCache {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResize(flags: BitFlags?) {
        if (flags == null || flags.isFlagSet) {
            Store.clear()
        }
    }

    object Store {
        private val layouts = LruCache<String, StaticLayout>(100)

        init {
            EventBus.getDefault().register(LayoutCache())
        }

        fun get(text: String?): StaticLayout? = if (text == null) null else layouts.get(text)

        fun put(text: String?, layout: StaticLayout?) {
            if (text != null && layout != null) {
                layouts.put(text, layout)
            }
        }

        fun clear() {
            layouts.evictAll()
        }

        /** Lays out the article's title with paint at width and keeps it; no title or width, nothing. */
        fun prepareTitleLayout(paint: TextPaint, article: Article, width: Int) {
            val title = article.mTitle
            if (title.isNullOrEmpty() || width <= 0 || layouts.get(title) != null) {
                return
            }
            put(title, StaticLayout(title, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true))
        }
    }
}
