/*
 * Pairs one media item with its selection state for display.
 */
package com.bytedance.testchooser.model

data class MediaInfoViewEntity(
    val mediaInfo: BaseMediaInfo,
    val selectStatus: SelectStatus
) : MediaInfo2
