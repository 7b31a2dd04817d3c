package com.bytedance.testchooser.model

/**
 * An item of the chooser's grid: a media entry or the capture tile.
 */
interface MediaInfo2
