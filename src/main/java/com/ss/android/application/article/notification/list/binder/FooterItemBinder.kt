/*
 * Binds the list footer, whose item is an Int code, to a LoadingStateViewHolder that shows the
 * state for that code. The retry listener is the adapter given through setAdapter. It stays null
 * until that call.
 */
package com.ss.android.application.article.notification.list.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.notification.list.NotificationAdapter
import com.ss.android.application.article.notification.list.holder.LoadingStateViewHolder
import com.ss.android.article.mynews.br.R
import me.drakeet.multitype.ItemViewBinder

class FooterItemBinder : ItemViewBinder<Int, LoadingStateViewHolder>() {

    private var adapter: NotificationAdapter? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        createHolder(inflater, parent)

    override fun onBindViewHolder(holder: LoadingStateViewHolder, code: Int) =
        bindHolder(holder, code)

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): LoadingStateViewHolder {
        val view = inflater.inflate(R.layout.list_footer_view, parent, false)
        return LoadingStateViewHolder(view)
    }

    protected fun bindHolder(holder: LoadingStateViewHolder, code: Int) {
        // adapter is read at bind time, so a setAdapter call only reaches footers bound after it.
        holder.setRetryListener(adapter)
        holder.setErrorCode(code)
    }

    fun setAdapter(adapter: NotificationAdapter?) {
        this.adapter = adapter
    }
}
