/*
 * Constructor-only set of options for one chooser session: the media type and maximum count are
 * required, with optional filter and transform callbacks over BaseMediaInfo, a durationLimit
 * defaulting to -1 and feature switches. Only extras can be reassigned.
 */
package com.bytedance.mediachooser

import android.os.Bundle
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.MediaChooserVfType
import com.ss.android.article.ugc.UgcType

/**
 * 选择入参
 */
class MediaChooserParams(
    val type: MediaChooserType,
    val ugcType: UgcType? = null,
    val maxCount: Int,
    val columnCount: Int = 1,
    val selectedFiles: List<String> = emptyList(),
    val filter: ((BaseMediaInfo) -> Boolean)? = null,
    val transform: ((BaseMediaInfo) -> BaseMediaInfo)? = null,
    val durationLimit: Long = -1,
    val allowCamera: Boolean = false,
    val allowVideo: Boolean = false,
    val multiSelect: Boolean = true,
    val vfType: MediaChooserVfType = MediaChooserVfType.VF_NONE,
    val autoClose: Boolean = false,
    var extras: Bundle? = null
) {
    /**
     * Empty companion, which allows extension members on MediaChooserParams.Companion.
     */
    companion object
}
