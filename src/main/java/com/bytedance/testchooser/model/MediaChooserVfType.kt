package com.bytedance.testchooser.model

/**
 * The capture tile ("view finder") at the head of the media grid: none, or a photo or video shot
 * with the system camera (SYS) or the app's own recorder (VE).
 */
enum class MediaChooserVfType {
    VF_NONE, VF_SYS_SHOOT_PHOTO, VF_SYS_SHOOT_VIDEO, VF_VE_SHOOT_PHOTO, VF_VE_SHOOT_VIDEO
}
