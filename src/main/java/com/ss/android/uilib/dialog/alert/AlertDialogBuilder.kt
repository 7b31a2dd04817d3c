package com.ss.android.uilib.dialog.alert

import android.app.AlertDialog
import android.content.Context

/** The platform's alert dialog builder, under the name some pages use. */
class AlertDialogBuilder(context: Context) : AlertDialog.Builder(context)
