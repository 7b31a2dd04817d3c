/*
 * Module view whose bind does nothing, so a row built with it keeps only what construction gave
 * it.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import android.content.Context
import android.util.AttributeSet
import com.ss.android.topbuzz.topic.contract.ModulePresenter

class TopicModuleViewNoop @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : AbsTopicModuleView(context, attrs, defStyleAttr) {
    override fun bind(data: TopicModule, presenter: ModulePresenter) {

    }
}
