/*
 * SubscribeListView whose setItems ignores every list, including null.
 */
package com.ss.android.application.article.subscribe

class EmptySubscribeCallback : SubscribeListView {
    override fun setItems(items:List<Any>?) {
    }
}
