package com.ss.android.article.ugc.debug

/**
 * How an ended stage of the posting process went.
 */
enum class UGCStageStatus {
    Success,
    Fail
}
