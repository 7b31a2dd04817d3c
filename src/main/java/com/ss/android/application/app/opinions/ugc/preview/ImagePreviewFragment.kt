package com.ss.android.application.app.opinions.ugc.preview

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** Shows the photo just taken ("bundle_uri") so the user keeps it (Done) or takes another (Cancel). */
class ImagePreviewFragment : PreviewDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val image = ImageView(inflater.context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        arguments?.getParcelable<Uri>("bundle_uri")?.let { image.setImageURI(it) }
        return frame(image)
    }
}
