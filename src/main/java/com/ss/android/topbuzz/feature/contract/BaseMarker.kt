package com.ss.android.topbuzz.feature.contract

/**
 * 一个简单的空白接口
 */
interface BaseMarker : DetailPageView
