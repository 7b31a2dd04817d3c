package com.ss.android.uilib.base.page.slideback

/** Marks a page that may be closed by sliding it away. */
interface SlideBackSupport
