/*
 * Maps preloaded card data to a card type taken from ServiceDelegate's layout config. The cell
 * type is preferred and the list style is the fallback. Any value the mapping does not know gives
 * -1.
 */
package com.ss.android.application.app.core.launch.preload

import com.ss.android.topbuzz.feature.contract.ServiceDelegate

/**
 * 预加载数据的cardBean的帮助类
 */
object PreloadCardHelper {

    /**
     * 将预加载数据的实体，转换成对应的card type
     */
    fun resolveCardTypeOf(preloadCardBean: PreloadCardBean): Int {
        return resolveCardType(preloadCardBean.cellType, preloadCardBean.listStyle)
    }

    /**
     * 把cellType和listStyle转换成对应的card type
     */
    fun resolveCardType(cardType: Int, listStyle: Int): Int {

        // A nonzero cell type wins: (90, 3) gives cardTypeForCell90, while (0, 7) falls back to
        // list style 7 and gives the style 3 card type.
        return if (cardType != 0) {
            getCountByCode(cardType)
        } else {
            getCountByCellType(listStyle)
        }
    }

    fun getCountByCellType(listStyle: Int): Int {
        // All five style card types are read before the match, although only one is returned.
        val layoutConfig = ServiceDelegate.getLayoutConfig()
        val style3CardType = layoutConfig.cardTypeForStyle3()
        val style2CardType = layoutConfig.cardTypeForStyle2()
        val style1CardType = layoutConfig.cardTypeForStyle1()
        val style0CardType = layoutConfig.cardTypeForStyle0()
        val style6CardType = layoutConfig.cardTypeForStyle6()

        return when (listStyle) {

            0, 8 -> style0CardType

            1, 5, 12, 15, 17, 19 -> style1CardType

            2, 14 -> style2CardType

            3, 7, 9, 10, 16, 18 -> style3CardType

            6 -> style6CardType

            else -> -1
        }
    }

    fun getCountByCode(code: Int): Int {
        val layoutConfig = ServiceDelegate.getLayoutConfig()

        // Only cell types 90, 414 and 415 are known; any other code gives -1 without asking the
        // config for a card type.
        return when (code) {

            90 -> layoutConfig.cardTypeForCell90()

            414 -> layoutConfig.cardTypeForCell414()

            415 -> layoutConfig.cardTypeForCell415()

            else -> -1
        }
    }

}
