/*
 * A title bar view that inflates its own layout and sends back and more clicks through one
 * debounced listener, which dispatches by view id to the page callback. The callback is null until
 * setClickCallBack is called, so clicks before then do nothing.
 */
package com.ss.android.application.article.detail.newdetail.abemaTV

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.DebouncedClickListener

class AbemaTitleBarView constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : RelativeLayout(context, attrs, defStyle){
    /**
     * Both shorter constructors chain to the three-argument one with null attributes and style 0,
     * so the init block runs for each.
     */
    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)

    private var callback:AbemaPageCallback? = null

    /**
     * Debouncing keeps quick repeat taps from calling the callback twice.
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            when(v?.id) {
                R.id.abema_titleBar_back -> callback?.finishPage()
                R.id.abema_titleBar_more -> callback?.onMoreClicked()
            }
        }
    }

    private val backButton:ImageView
    private val moreButton:ImageView
    private val avatarView:ImageView
    private val titleView:TextView

    init {
        View.inflate(context, R.layout.abema_title_bar, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.C0_test))

        backButton = findViewById(R.id.abema_titleBar_back)
        moreButton = findViewById(R.id.abema_titleBar_more)
        avatarView = findViewById(R.id.abema_titleBar_avatar)
        titleView = findViewById(R.id.abema_titleBar_text)

        backButton.setOnClickListener(clickListener)
        moreButton.setOnClickListener(clickListener)
    }

    fun setClickCallBack(callback:AbemaPageCallback){
        this.callback = callback
    }
}
