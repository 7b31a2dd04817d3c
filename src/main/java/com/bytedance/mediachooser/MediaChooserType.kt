package com.bytedance.mediachooser

/**
 * What the chooser offers: pictures only, videos only, or both.
 */
enum class MediaChooserType {
    PICTURE, VIDEO, ALL_MEDIA
}
