/*
 * Gson-mapped popup settings: an enable flag, a main-page launch count (default 2) and maximum
 * trigger times (default 1).
 */
package com.bytedance.i18n.business.popup.config

import com.google.gson.annotations.SerializedName

class PopupConfig constructor(@SerializedName("enable") private val enable: Boolean = false,
                      @SerializedName("main_page_launched_count") private val showAtLaunchedCount: Int = 2,
                      @SerializedName("max_trigger_times") private val maxShowTimes: Int = 1)
