package com.ss.android.uilib.dialog

/** [DialogListener] under the name some feed cards use. */
interface DialogActionListener : DialogListener
