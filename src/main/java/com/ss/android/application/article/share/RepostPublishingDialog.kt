/*
 * Dialog with a dedicated repost theme that sets its content layout in onCreate, after the base
 * setup has run.
 */
package com.ss.android.application.article.share

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ss.android.article.mynews.br.R

class RepostPublishingDialog(context: Context) : Dialog(context, R.style.AppTheme_RepostPublishingDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.repost_publishing_dialog)
    }
}
