package com.bytedance.article.common.impression

/**
 * A layout that counts its own impressions (the Impression*Layout views).
 */
interface ImpressionView : CommentAreaView
