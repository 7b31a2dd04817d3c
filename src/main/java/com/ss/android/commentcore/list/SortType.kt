package com.ss.android.commentcore.list

/**
 * How the server orders the comments it returns; [type] is the value of the sort_type parameter.
 */
enum class SortType(val type: String) {
    HOT("hot"),
    TOP("top")
}
