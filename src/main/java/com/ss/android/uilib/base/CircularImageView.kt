package com.ss.android.uilib.base

import com.ss.android.uilib.base.page.SSCircleImageView

/** The round image view: [SSCircleImageView] under the name that some holders use. */
typealias CircularImageView = SSCircleImageView
