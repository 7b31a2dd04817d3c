/*
 * Previews a BzImage through a FragmentManager with a transition ImageView; the default
 * implementation does nothing.
 */
package com.bytedance.i18n.business.largeimage.service

import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.ss.android.buzz.BzImage

interface LargeImagePreviewer {
    fun show3(fragmentManager: FragmentManager, image: BzImage, transitionView: ImageView) {}

    class DefaultLargeImagePreviewer : LargeImagePreviewer
}
