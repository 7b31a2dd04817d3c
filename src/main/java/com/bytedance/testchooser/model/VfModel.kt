package com.bytedance.testchooser.model

/**
 * The capture tile at the head of the grid, of the given capture type.
 */
data class VfModel(val vfType: MediaChooserVfType) : MediaInfo2
