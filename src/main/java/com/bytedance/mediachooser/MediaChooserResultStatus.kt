package com.bytedance.mediachooser

/**
 * How a chooser flow ended. MediaChooserResult parcels the ordinal: append new values at the end.
 */
enum class MediaChooserResultStatus {
    SUCCEEDED, FAILED, CANCELED
}
