package com.bytedance.i18n.business.framework.legacy.service.network

import android.content.Context
import android.widget.Toast
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.toast.ToastUtils

/**
 * Tells the user with a short toast that there is no network.
 */
class ToastNetworkErrorHandler : NetworkErrorHandler {
    override fun onNoNetwork(context: Context) {
        ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT)
    }
}
