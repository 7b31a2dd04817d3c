/*
 * Shows a three-choice screen for whether the next feed video plays automatically, stores the
 * chosen index through the InitSettings service and sends a setting_change event. onCreate
 * attaches one shared click listener to the back button and the three rows, labels the rows from a
 * string array, caches the three checkbox images and fetches the settings service, then marks the
 * stored mode. Each row click writes its index (0, 1 or 2), redraws the checkboxes and logs the
 * choice, while the back button only finishes the activity.
 */
package com.ss.android.application.app.mine

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.bytedance.i18n.business.framework.init.service.InitSettings
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.data.event.TaggedEvent
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.StatusBarUtils

class FeedAutoPlayNextVideoConfigActivity : AbsSlideBackActivity() {

    companion object

    private var settingService: InitSettings? = null

    private var wifi4gImage: SSImageView? = null
    private var wifiOnlyImage: SSImageView? = null
    private var neverImage: SSImageView? = null

    /**
     * Maps the clicked view to an index and uses Int.MIN_VALUE as a sentinel for the back button
     * and unknown views, so neither of them writes a setting or sends an event.
     */
    private val clickListener = View.OnClickListener { v ->
        val newIndx = when (v.id) {
            R.id.wifi_4g_layout -> 0
            R.id.wifi_only_layout -> 1
            R.id.never_layout -> 2
            R.id.back -> {
                finish()
                Int.MIN_VALUE
            }
            else -> Int.MIN_VALUE
        }

        if (newIndx != Int.MIN_VALUE) {
            // If settingService is null the write is skipped, but the checkboxes still update and
            // the event is still sent.
            settingService?.autoPlayNextVideoSetting()?.setIntValue(newIndx)
            updateCheckboxes(newIndx)

            val event = TaggedEvent("setting_change")
            event.combineMapV3(mutableMapOf<String, Any>().apply {
                put("setting_type", "video_auto_next")
                // For example, index 1 is logged as choose=wifi, and index 2 falls to the else
                // branch and is logged as never.
                put("choose", when (newIndx) {
                    0 -> "data_and_wifi"
                    1 -> "wifi"
                    else -> "never"
                })
            })
            StatisticSender.sendEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.setStatusBarColorOnly(this, ContextCompat.getColor(this, R.color.white))

        findViewById<View>(R.id.back).setOnClickListener(clickListener)
        findViewById<View?>(R.id.wifi_4g_layout)?.setOnClickListener(clickListener)
        findViewById<View?>(R.id.wifi_only_layout)?.setOnClickListener(clickListener)
        findViewById<View?>(R.id.never_layout)?.setOnClickListener(clickListener)

        // getOrNull sets a title to null instead of throwing when the array holds fewer than three
        // entries.
        val choices = resources.getStringArray(R.array.gif_autoplay_choices)
        findViewById<SSTextView?>(R.id.title_wifi_4g)?.text = choices.getOrNull(0)
        findViewById<SSTextView?>(R.id.title_wifi_only)?.text = choices.getOrNull(1)
        findViewById<SSTextView?>(R.id.title_never)?.text = choices.getOrNull(2)

        wifi4gImage = findViewById(R.id.img_wifi_4g)
        wifiOnlyImage = findViewById(R.id.img_wifi)
        neverImage = findViewById(R.id.img_never)

        settingService = ServiceManager.getServiceOrNull(InitSettings::class.java)

        // This call must come after the images are found and the service is fetched. A null
        // service or a mode outside 0 to 2 leaves every checkbox image unchanged.
        updateCheckboxes(settingService?.autoPlayNextVideoMode())
    }

    private fun updateCheckboxes(newIndx: Int?) {
        when (newIndx) {
            0 -> {
                wifi4gImage?.setImageResource(R.drawable.checkbox_on)
                wifiOnlyImage?.setImageResource(R.drawable.checkbox_off)
                neverImage?.setImageResource(R.drawable.checkbox_off)
            }
            1 -> {
                wifi4gImage?.setImageResource(R.drawable.checkbox_off)
                wifiOnlyImage?.setImageResource(R.drawable.checkbox_on)
                neverImage?.setImageResource(R.drawable.checkbox_off)
            }
            2 -> {
                wifi4gImage?.setImageResource(R.drawable.checkbox_off)
                wifiOnlyImage?.setImageResource(R.drawable.checkbox_off)
                neverImage?.setImageResource(R.drawable.checkbox_on)

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.auto_play_next_video_config_layout
    }
}
