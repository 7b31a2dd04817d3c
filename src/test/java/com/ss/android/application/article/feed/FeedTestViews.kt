package com.ss.android.application.article.feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.view.feed.StaticTextView
import java.lang.reflect.Proxy

/** A host page's callback for feed tests that need none of its answers (false, 0 or null). */
fun silentFeedHost(): ArticleActionCallback =
    Proxy.newProxyInstance(ArticleActionCallback::class.java.classLoader, arrayOf(ArticleActionCallback::class.java)) { _, method, _ ->
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> null
        }
    } as ArticleActionCallback

/** The texts that a row shows, depth first. */
fun textsOf(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is StaticTextView -> listOfNotNull(view.contentText?.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first feed list (a list of ArticleListAdapter) under [view]. */
fun feedListIn(view: View): RecyclerView? = when {
    view is RecyclerView && view.adapter is ArticleListAdapter -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { feedListIn(view.getChildAt(it)) }.firstOrNull()
    else -> null
}

/** The titles of a feed list's items that its rows show, laid out on a screen tall enough for all of them. */
fun shownTitles(list: RecyclerView): List<String> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    val texts = (0 until list.childCount).flatMap { textsOf(list.getChildAt(it)) }
    return (list.adapter as ArticleListAdapter).articles.mapNotNull { it.article?.mTitle }.filter { it in texts }
}
