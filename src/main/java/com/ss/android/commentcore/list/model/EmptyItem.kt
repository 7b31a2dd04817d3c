/*
 * Marker list entry with no data of its own.
 */
package com.ss.android.commentcore.list.model

class EmptyItem : ItemBase()
