package com.ss.android.uilib.widge.wheel

import com.ss.android.article.mynews.br.R

/**
 * 数据源
 *
 * @param Bean                  数据类型
 * @param dataLists             列表数据
 * @param selectedIndex         初始化选中的item
 * @param visibleCount          可见的item数目
 * @param startOffset           可见数目的起始偏移量
 * @param cyclic                是否循环
 * @param getStringLambda       用以获取 Bean 的显示内容
 */
class WheelData<Bean>(
        val dataLists: List<Bean>,
        val selectedIndex: Int,
        val visibleCount: Int,
        val startOffset: Int = 0,
        val cyclic: Boolean = false,
        val textSize: Int,
        val itemHeight: Int,
        val drawShadows: Boolean = true,
        val textPadding: Int = 0,
        val textColor: Int = R.color.c3,
        val getStringLambda: (Bean) -> String = { "$it" }
) {}
