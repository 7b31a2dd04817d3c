/*
 * Hosts the media chooser as a dialog fragment tagged "media_chooser_fragment". launch starts the
 * activity and onCreate shows the fragment. Permission results go to the permission manager, and
 * activity results go to the fragment found by that tag. Entry and exit use slide animations from
 * and to the bottom.
 */
package com.bytedance.testchooser.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.ResultHost
import com.ss.android.utils.ErrorReporter

class BuzzMediaChooserActivity : AbsActivity() {

    companion object {
        fun launch(activityLauncher: ResultHost, context: Context) {
            val intent = Intent(context, BuzzMediaChooserActivity::class.java)
            // Start the activity outside an Activity, we need to use FLAG_ACTIVITY_NEW_TASK flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activityLauncher.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.i18n_slide_in_bottom, R.anim.stay)

        try {
            // After recreation the fragment manager restores the earlier dialog, so a new one is
            // shown only when none carries the tag.
            val existingFragment = supportFragmentManager.findFragmentByTag("media_chooser_fragment")
            if (existingFragment == null) {
                MediaChooserFragment().show(supportFragmentManager, "media_chooser_fragment")
            }
        }
        catch (e: Exception) {
            // Any failure to show the fragment is reported, and the activity stays open without
            // it.
            ErrorReporter.logError(RuntimeException("media chooser activity show fragment failed!"))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(this as Activity, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without a fragment under the tag, the result is dropped.
        val mediaChooserFragment = supportFragmentManager.findFragmentByTag("media_chooser_fragment") ?: return
        mediaChooserFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-out animation applies to this closing.
        overridePendingTransition(R.anim.stay, R.anim.i18n_slide_out_bottom)
    }
}
