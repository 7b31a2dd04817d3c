package com.ss.android.helolayer.model.listener

import com.ss.android.helolayer.model.bean.ViewShowCountBean

/**
 * description : 层展示次数发生变化时的回调
 */
interface ShowCountListener {

    /**
     * 某个层展示的次数改变了
     */
    fun onShowCountChanged(bean: ViewShowCountBean)
}
