/*
 * Derives the display flags for a push message from its model and any cached bitmap. The public
 * flags can only be set here, and views read them while binding. The companion predicates need no
 * instance, so NotificationViewFactory uses them to choose a style.
 */
package com.ss.android.application.app.notify.view

import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel

class NotificationStyleFlags(
    model: PushMessageModel? = null,
    imageLoader: PushImageFetcher? = null
) {
    var isVideoStyle = false
        private set
    var isLargeImage = false
        private set
    private var smallLogoDisabled = false
    var isCustomColors = false
        private set
    var isOriginScaleImage = false
        private set
    private var hasBitmap = false
    private var smallImageLargeStyle = false
    var isCustomContent = false
        private set
    var isAbstractVisible = false
        private set

    init {
        model?.let {
            // The flags use getBitmap, while the views later call loadBitmap separately, so a flag
            // can be true while the view's own load fails. With a null model, every flag stays
            // false.
            val bitmap = imageLoader?.getBitmap(it)

            isVideoStyle = isVideoModel(it)
            isLargeImage = shouldShowLargeImage(it, bitmap)
            smallLogoDisabled = it.disableSmallLogoIcon
            isCustomColors = hasCustomColors(it)
            isOriginScaleImage = shouldShowOriginScale(it, bitmap)
            hasBitmap = bitmap != null
            smallImageLargeStyle = it.mSmallImageLargeStyle > 0
            isCustomContent = hasCustomContent(it)
            isAbstractVisible = shouldShowAbstract(it)
        }
    }

    /**
     * Needs a URL, the show flag, a bitmap and Jelly Bean or later.
     */
    private fun shouldShowLargeImage(model: PushMessageModel, bitmap: Bitmap?): Boolean {
        return !TextUtils.isEmpty(model.largeImageUrl)
                && model.showLargeImage
                && bitmap != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
    }

    /**
     * width*3 <= height*4 means the width-to-height ratio is at most 4:3. A 400x300 image gives
     * 1200 <= 1200, which is true. A 640x360 image gives 1920 <= 1440, which is false.
     */
    private fun shouldShowOriginScale(model: PushMessageModel, bitmap: Bitmap?): Boolean {
        return isVideoModel(model)
                && model.showOriginScaleImage
                && bitmap != null
                && bitmap.width * 3 <= bitmap.height * 4
    }

    /**
     * Integer.MAX_VALUE marks an unset color, and all three colors must be set.
     */
    private fun hasCustomColors(model: PushMessageModel?): Boolean {
        return model != null
                && model.bgColor != Integer.MAX_VALUE
                && model.titleColor != Integer.MAX_VALUE
                && model.textColor != Integer.MAX_VALUE
    }

    /**
     * A positive custom text size hides the abstract, so it only appears with the default text
     * size.
     */
    private fun shouldShowAbstract(model: PushMessageModel?): Boolean {
        return model != null
                && !TextUtils.isEmpty(model.mAbstract)
                && model.mShowAbstract > 0
                && model.mCustomContentTextSize <= 0
    }

    companion object {
        @JvmStatic
        fun isVideoModel(model: PushMessageModel?): Boolean =
            model != null && model.showVideoStyle && model.isVideo

        /**
         * This is true for the small-image-large style, a positive custom text size, or a video
         * model; any one of them selects SmallAndLargeNotificationView in the factory.
         */
        fun hasCustomContent(model: PushMessageModel): Boolean =
            hasLargeContentStyle(model) || isVideoModel(model)

        fun hasLargeContentStyle(model: PushMessageModel): Boolean =
            model.mSmallImageLargeStyle > 0 || model.mCustomContentTextSize > 0

        fun hasPushStyle(model: PushMessageModel): Boolean =
            model.mPushStyle > 0

        /**
         * Requires API 24 or later and a flag value of exactly 1.
         */
        fun isNewDisplayStyle(model: PushMessageModel): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && model.mPushDisplayStyleNew == 1
    }
}
