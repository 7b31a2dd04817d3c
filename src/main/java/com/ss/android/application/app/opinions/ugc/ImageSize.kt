package com.ss.android.application.app.opinions.ugc

/** The pixel size of a picked image or video as shown (rotation already applied). */
data class ImageSize(val width: Int, val height: Int)
