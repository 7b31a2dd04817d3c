package com.ss.android.uilib.base.page.slideback

/** [SlideBackHelper] under the name some pages use. */
typealias SlideBackManager = SlideBackHelper
