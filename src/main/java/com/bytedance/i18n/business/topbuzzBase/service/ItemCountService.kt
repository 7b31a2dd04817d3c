/*
 * Declares an item count. The default takes it from a defaults object that returns 0 for any
 * service.
 */
package com.bytedance.i18n.business.topbuzzBase.service

interface ItemCountService {
    fun getItemCount(): Int
    object ItemCountServiceDefaults {
        fun getItemCount(service: ItemCountService): Int = 0
    }
    class ItemCountServiceDefault : ItemCountService {
        override fun getItemCount(): Int = ItemCountServiceDefaults.getItemCount(this)
    }
}
