package com.ss.android.article.ugc.debug

/**
 * Whether a reported stage of the posting process starts or ends.
 */
enum class UGCProcessStage {
    Start,
    End
}
