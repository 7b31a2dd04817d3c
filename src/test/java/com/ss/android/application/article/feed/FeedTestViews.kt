package com.ss.android.application.article.feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
    is StaticTextView -> listOf(view.contentText.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    else -> emptyList()
}
