package com.ss.android.article.ugc.base

/**
 * 退出流程类型
 */
enum class ExitType {
    /**
     * 发布退出
     */
    POST_EXIT,
    /**
     * 草稿箱退出
     */
    DRAFT_EXIT
}
