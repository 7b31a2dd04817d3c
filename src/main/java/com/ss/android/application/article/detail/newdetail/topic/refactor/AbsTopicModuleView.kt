/*
 * Base view for one topic module: a ConstraintLayout whose subclasses fill themselves from a
 * TopicModule and its presenter in bind.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.topbuzz.topic.contract.ModulePresenter

abstract class AbsTopicModuleView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    abstract fun bind(data: TopicModule, presenter: ModulePresenter)
}
