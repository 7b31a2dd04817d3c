/*
 * Event carrying one posted batch of opinion items; the list may be null.
 */
package com.ss.android.application.app.opinions.list

class OpinionListEvent(val items: MutableList<OpinionItem>? = null)
