package com.bytedance.testchooser.utils

/**
 * What a tap on a media item of the publish chooser met: a selectable item, the maximum count
 * already reached, or a file that can't be used.
 */
enum class PublishMediaClickStatus(val value: String) {
    SELECTABLE("selectable"), OUT_NUMBER("out_number"), INVALID_FILE("invalid_file")
}
