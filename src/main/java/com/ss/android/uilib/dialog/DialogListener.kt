package com.ss.android.uilib.dialog

/** [DialogCallback] under the name the main page's callback takes. */
interface DialogListener : DialogCallback
