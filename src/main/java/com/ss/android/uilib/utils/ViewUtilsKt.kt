package com.ss.android.uilib.utils

import android.content.Context
import android.view.View
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.uilib.base.ShiningView

/**
 * Kotlin forms of [ViewUtils]' helpers.
 */
fun View.updateVisibility(visibility: Int) = ViewUtils.setVisibility(this, visibility)

fun View.setVisibilityWithAnimation(visibility: Int) = ViewUtils.setVisibilityAnimated(this, visibility)

/** Grows the area that takes the view's touches by the given pixels. */
fun View.setViewExtraClickSize(left: Int, top: Int, right: Int, bottom: Int) =
    ViewUtils.expandTouchArea(this, left, top, right, bottom)

/** Sets the layout's width and height; -3 keeps one as it is. */
fun View.setHeight(width: Int, height: Int) = ViewUtils.setLayoutSize(this, width, height)

fun Context.getScreenWidth(): Int = ViewUtils.getScreenWidth(this)

fun Context.getScreenHeight(): Int = ViewUtils.getScreenHeight(this)

fun dp2px(context: Context, dp: Float): Float = ViewUtils.dpToPx(context, dp)

/** This many dp in pixels of the screen. */
val Int.ssDp: Float
    get() = ViewUtils.dpToPx(this)

/** Shows the badge of the author's verification; returns whether one shows. */
fun ShiningView.setBadgeByInfo(info: AuthorVerifyInfo?): Boolean = AuthorBadgeUtils.setBadgeByInfo(this, info)
