package com.ss.android.detailaction

/**
 * Tags that a column's item views carry (View.tag), by the kind of item that the column shows;
 * [SpacingItemDecoration] spaces only the tagged views.
 */
interface FeedItemTag

interface CommentItemTag

interface ArticleItemTag

interface WidgetItemTag
