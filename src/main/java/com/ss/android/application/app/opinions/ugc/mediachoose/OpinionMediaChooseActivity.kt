/*
 * Hosts the media chooser fragment as the whole content of a full-screen activity with slide-back
 * turned off, a transparent status bar and bottom slide transitions. onCreate copies the chooser
 * config and the preselected media list from the intent into the fragment's arguments under the
 * same keys, then adds the fragment on a fresh start. Back presses are routed to the fragment's
 * finishWithResult(false) rather than the default back handling.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.BaseActivity
import com.ss.android.uilib.utils.StatusBarUtils

/**
 * 自定义相册选择，Fragment作为根
 */
class OpinionMediaChooseActivity : BaseActivity() {

  /**
   * A new instance is made with every activity; after recreation the fragment manager restores its
   * own copy, so this one only serves as the fallback in onBackPressed.
   */
  private val fragment = OpinionMediaChooseFragment()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    slideBackHelper.setSlideEnabled(false)
    StatusBarUtils.setStatusBarTransparent(this)
    applyTransitionAnim(R.anim.card_slide_in_from_bottom, 0)

    val frameLayout = FrameLayout(this)
    val fragmentContainerId = R.id.media_choose_fragment_container
    frameLayout.id = fragmentContainerId
    setContentView(frameLayout)
    val config = intent.getParcelableExtra<ImageChooserConfig>("media_chooser_config")
    val selectList = intent.getParcelableArrayListExtra<MediaInfo>("select_media_list_bundle")

    val bundle = Bundle()
    bundle.putParcelable("media_chooser_config", config)
    bundle.putParcelableArrayList("select_media_list_bundle", selectList)
    fragment.arguments = bundle
    // Skipped on recreation because the fragment manager restores the fragment already in the
    // container, and adding again would stack a second copy.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
          .add(fragmentContainerId, fragment)
          .commit()
    }

    // The window fills the screen in both directions.
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
  }

  override fun finish() {
    super.finish()
    applyTransitionAnim(0, R.anim.card_slide_out_to_bottom)
  }

  override fun onBackPressed() {
    (supportFragmentManager.findFragmentById(R.id.media_choose_fragment_container)
        as? OpinionMediaChooseFragment ?: fragment).finishWithResult(false)
  }

}
