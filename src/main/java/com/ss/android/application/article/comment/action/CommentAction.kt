package com.ss.android.application.article.comment.action

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One action of a comment's long-press menu: its icon and its label.
 */
class CommentAction(@DrawableRes val iconRes: Int, @StringRes val textRes: Int)
