package com.ss.android.uilib.edittext.at

import android.text.style.ForegroundColorSpan

/** The colour of a mention or topic in rich text. */
open class HeloForegroundColorSpan(color: Int) : ForegroundColorSpan(color)
