/*
 * Resizes a texture-based video view so its box matches the video's aspect ratio. It shrinks one
 * side of its current laid-out size and keeps the other.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.view

import android.content.Context
import android.util.AttributeSet
import com.bytedance.common.utility.UIUtils
import com.bytedance.mediachooser.video.TextureVideoView

class OpinionTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureVideoView(context, attrs, defStyleAttr) {

    override fun fitVideoSize(width: Int, height: Int) {
        // Waits until both the video size and the view's own size are known, which also keeps the
        // divisions below from dividing by zero.
        if (width <= 0 || height <= 0 || getHeight() <= 0 || getWidth() <= 0) {
            return
        }

        // shrink one side of the view so it matches the video's aspect ratio
        if (getHeight() * width > getWidth() * height) {
            // Example: for a 1080x1920 view and a 1920x1080 video, 1920*1920 > 1080*1080, so this
            // gives 1080*1080/1920 = 607. That is the view width scaled by the video's
            // height-to-width ratio, truncated by integer division.
            val swidth = getWidth() * height / width
            UIUtils.updateLayout(this, -3, swidth)
        } else if (getHeight() * width < getWidth() * height) {
            val sheight = getHeight() * width / height
            UIUtils.updateLayout(this, sheight, -3)
        }
    }

}
