package com.bytedance.testchooser.model

import com.bytedance.testchooser.ChooserConfig

/**
 * Filters and adjusters of gallery items, handed to the chooser in MediaChooserParams.
 */
object MediaInfoFilters {

val notGifFilter: (BaseMediaInfo) -> Boolean =  {
    !it.isGif
}

/**
 * GIFs stay visible only while compression is enabled.
 */
private val visibleFilter: (BaseMediaInfo) -> Boolean = {
    ChooserConfig.compressEnabled ||    !it.isGif
}


// Videos are valid only within the size limit and the allowed duration range
private val dateRangeAdjuster: (BaseMediaInfo) -> BaseMediaInfo = {
    var tmpMediaInfo = it
    if(it is VideoMediaInfo) {
        // Size is checked first, so an oversize video is invalid whatever its duration; both
        // duration bounds are inclusive.
        val newValid: Boolean = if (it.size > ChooserConfig.maxFileSize) {
            false
        } else {
            it.duration >= ChooserConfig.minVideoDurationMs
                    && it.duration <= ChooserConfig.maxVideoDurationMs
        }

        tmpMediaInfo = it.copy(isValid = newValid)
    }
    tmpMediaInfo
}

// Images are valid within the picture size limit; GIFs have their own limit when compression is on
private val sizeAdjuster: (BaseMediaInfo) -> BaseMediaInfo = {
    var tmpMediaInfo = it
    if(it is ImageInfo2) {
        // A GIF must pass the picture limit and, with compression on, also the GIF limit.
        val newValid: Boolean = if (it.size > ChooserConfig.maxImageSize) {
            false
        } else if (ChooserConfig.compressEnabled && it.isGif) {
            it.size <= ChooserConfig.maxGifSize
        } else {
            true
        }

        // Returns a copy; non-image items pass through unchanged.
        tmpMediaInfo = it.copy(isValid = newValid)

    }

    tmpMediaInfo
}
}
