package com.ss.android.buzz.videopreview

import com.ss.android.article.ugc.service.UgcService

/**
 * Declares a UgcService implementation that adds no members of its own.
 */
class VideoPreviewService : UgcService
