/*
 * A ShareActionsManager that offers no share actions: configuring, inserting and adding do
 * nothing, and every list query returns a new empty list.
 */
package com.ss.android.application.article.share.base

import com.ss.android.detailaction.DetailActionItem2

class EmptyShareActionsProvider : ShareActionsManager {
    override fun configureGroup(
        group: ShareActionsGroup?,
        actionTypes: List<DetailActionItem2>?,
        defaultActionTypes: List<DetailActionItem2>?,
        config: ShareActionOptions
    ) {

    }

    override fun getActionItem(actionType: Int): DetailActionItem2 {
        // Any actionType yields a new DetailActionItem2 built from zeros and an empty string,
        // never null.
        return DetailActionItem2(0, 0, 0, "")
    }

    override fun getDefaultActionItems(): List<DetailActionItem2> {
        // A fresh ArrayList is built on each call, so a caller that mutates it changes nothing
        // shared.
        return ArrayList()
    }

    override fun getActionItems(): List<DetailActionItem2> {
        return ArrayList()
    }

    override fun getActionItems(config: ShareActionOptions?): List<DetailActionItem2> {
        return ArrayList()
    }

    override fun insertActionItem(action: DetailActionItem2?, index: Int) {

    }

    override fun addActionItem(lastUserAction: DetailActionItem2?) {

    }
}
