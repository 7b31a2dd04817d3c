package com.ss.android.article.ugc.debug

/**
 * Stage marker set on [UgcDebugHelper.Builder].
 */
interface DebugStage
