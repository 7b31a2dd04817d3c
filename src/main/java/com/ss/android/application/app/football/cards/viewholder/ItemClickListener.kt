/*
 * Callback that receives the id and optional name of a clicked item.
 */
package com.ss.android.application.app.football.cards.viewholder

interface ItemClickListener {
    fun onItemClick(itemId: Long, name: String?)
}
