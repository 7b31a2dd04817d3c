package com.ss.android.detailaction

/**
 * The content that a detail action aims at, by its server ids; 0 for an id that the action does not
 * name (a widget names only its group id, an error report none).
 */
open class DetailTabAction @JvmOverloads constructor(
    val groupId: Long = 0L,
    val itemId: Long = 0L,
    val aggrType: Int = 0
)
