/*
 * Inflates the title bar layout into itself and keeps its back, more and title views. Clicks on
 * back and more go through one debounced listener to a callback set by setClickCallBack. bindData
 * shows the title area and fills it with the entity's label.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.utils.ViewUtils

/**
 * 专题页顶部导航条
 *
 * @ClassName: com.ss.android.application.article.detail.newdetail.topic.TopicTitleBarView
 */

class TopicTitleBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val backButton: View
    private val moreButton: View
    private val titleContainer: View
    private val titleText: TextView

    private var clickCallback: TopicTitleBarCallback? = null

    /**
     * Declared above init, so it already exists when init attaches it. The more button maps to
     * onPublishClick, and with no callback set both clicks do nothing.
     */
    private val clickListener: DebouncedClickListener = object : DebouncedClickListener() {
        public override fun onClickView(v: View?) {
            if (v != null && v.id == R.id.topic_titlebar_back) {
                clickCallback?.onBackPressed()
            } else if (v != null && v.id == R.id.topic_titlebar_more) {
                clickCallback?.onPublishClick()
            }
        }
    }

    fun setClickCallBack(callback: TopicTitleBarCallback) {
        this.clickCallback = callback
    }

    fun bindData(data: TopicGroupEntity) {
        ViewUtils.setVisibility(titleContainer, View.VISIBLE)
        titleText.text = data.getLabel()
    }

    init {
        // The layout must be inflated before the lookups below, which assign the non-null view
        // fields.
        View.inflate(context, R.layout.topic_detail_titlebar, this)
        backButton = findViewById(R.id.topic_titlebar_back)
        moreButton = findViewById(R.id.topic_titlebar_more)
        titleContainer = findViewById(R.id.topic_titleBar_title)
        titleText = findViewById(R.id.topic_title)
        backButton.setOnClickListener(clickListener)
        moreButton.setOnClickListener(clickListener)
    }
}
