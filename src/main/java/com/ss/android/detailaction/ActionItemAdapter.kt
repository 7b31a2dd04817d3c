package com.ss.android.detailaction

import android.content.Context

/** [DetailActionAdapter] under the name the share dialog uses. */
class ActionItemAdapter(
    context: Context,
    listener: ActionDialog.OnItemClickListener<DetailActionItem, ActionDialog>,
    items: List<DetailActionItem>?,
    dialog: ActionDialog,
    topPadding: Int,
    bottomPadding: Int
) : DetailActionAdapter(context, listener, items, dialog, topPadding, bottomPadding)
