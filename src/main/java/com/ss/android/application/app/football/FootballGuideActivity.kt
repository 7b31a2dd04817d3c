/*
 * Shows a football channel guide screen and reports it through UserGuideProxy. onCreate fills
 * eventParamHelper with the guide's fields and registers it. Tapping the image unregisters the
 * helper and opens the channel through a schema, while tapping the background or the close button
 * updates it and finishes. Back also updates it after the default handling.
 */
package com.ss.android.application.app.football

import android.os.Bundle
import com.ss.android.UserGuideProxy
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.BaseActivity
import com.ss.android.uilib.base.SSImageView

class FootballGuideActivity : BaseActivity() {
  override fun onCreate(saveInstance: Bundle?) {
    super.onCreate(saveInstance)
    eventParamHelper.put("guide_id", "football_channel")
    eventParamHelper.put("source", "channel")
    eventParamHelper.put("category_name", "0")
    eventParamHelper.put("page", "1")
    UserGuideProxy.addEventParamHelper(eventParamHelper)
    findViewById<SSImageView>(R.id.guide_image).setOnClickListener {
      UserGuideProxy.removeEventParamHelper(eventParamHelper)
      // 11 is sent as bundle_enter_type_reason together with channel_id 180; the activity is not
      // finished here.
      openChannel(11)
    }
    rootView.setOnClickListener {
      closeGuide()
    }
    findViewById<SSImageView>(R.id.guide_close_btn)
        .setOnClickListener {
          closeGuide()
        }
  }

  private fun closeGuide() {
    UserGuideProxy.updateEventParamHelper(eventParamHelper)
    finish()
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // super.onBackPressed runs first, so the helper is updated after the finish has already been
    // requested.
    UserGuideProxy.updateEventParamHelper(eventParamHelper)
  }

  private fun openChannel(type: Int) {
    SchemaRouter.getInstance()
        .openSchema(this, "sslocal://main?channel_id=180&bundle_enter_type_reason=$type", eventParamHelper)
  }

  override fun getLayoutId(): Int = R.layout.football_guide_activity_layout
}
