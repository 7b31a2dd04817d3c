package com.ss.android.framework.imageloader.base.debug

import android.view.View
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.request.RequestModel

/**
 * Keeps on a view, while debugging is on, what it was asked to load: the request, its model and
 * its preview model.
 */
object ImageDebugHelper {

    @JvmStatic
    fun attachRequestInfo(view: View, info: RequestModelDebugInfo?) {
        view.setTag(R.id.image_debug_request_info, info)
    }

    @JvmStatic
    fun attachModel(view: View, model: RequestModel?) {
        view.setTag(R.id.image_debug_model, model)
    }

    @JvmStatic
    fun attachTargetModel(view: View, model: RequestModel?) {
        view.setTag(R.id.image_debug_target_model, model)
    }
}
