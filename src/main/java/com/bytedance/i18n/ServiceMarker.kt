package com.bytedance.i18n

/**
 * Marker interface without members.
 */
interface ServiceMarker {
}
