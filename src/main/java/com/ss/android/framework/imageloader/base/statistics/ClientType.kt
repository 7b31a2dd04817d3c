package com.ss.android.framework.imageloader.base.statistics

/** The http client that fetched a picture. */
enum class ClientType(val value: String) {
    OKHTTP3("okhttp3"), TT_OKHTTP3("ttnet_okhttp3"), CORNET("cronet")
}
