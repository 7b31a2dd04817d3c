package com.ss.android.framework.imageloader.base.request

/**
 * [ImageRequestBuilder] under the name that some views' callers use.
 */
class CornerRadiusConfig : ImageRequestBuilder()
