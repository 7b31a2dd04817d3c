/*
 * Declares client-side experiments, each owning an inclusive range of hash ids and names for its
 * control, test and filtered groups. A caller passes a hash id to tryEnterClientAB, which returns
 * null outside the range and otherwise a HitClientAB carrying the config id and the group that
 * group picks.
 */
package com.ss.android.buzz.util.clientab

import com.bytedance.i18n.business.framework.init.service.InitStatus
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsProvider
import com.bytedance.i18n.servicecache.ServiceManager
import kotlin.random.Random

enum class ClientABTestConfig(
    val id: String,
    val start: Int,
    val end: Int,
    val controlGroupName: String,
    val testGroupName: String,
    val filteredGroupName: String = "filtered",
    val isValid: Boolean = true,
    private var filter: () -> Boolean = { true }
) {

    Stream_Domain(
        "stream_domain",
        600,
        799,
        controlGroupName = "stream_control",
        testGroupName = "stream_test",
        filter = {
            !ServiceManager.getService(InitStatus::class.java).isEnabled() &&
                    ServiceManager.getService(SettingsProvider::class.java).isEnabled
        }
    ),

    HeloLayer_Style1(
        "helo_layer_test1",
        100,
        199,
        controlGroupName = "layer_no_control",
        testGroupName = "layer_1_test"
           ),

    HeloLayer_Style2(
        "helo_layer_test2",
        200,
        299,
        controlGroupName = "layer_2_control",
        testGroupName = "layer_3_test"
        ),

    Language_Style(
        "language_style",
        900,
        999,
        controlGroupName = "language_control",
        testGroupName = "language_test")
    ;



    // Evaluated once per constant on first use, so the filter's answer stays fixed for the rest of
    // the process even if the services it checks change later.
    private val isPassFilter: Boolean by lazy { filter() }

    fun tryEnterClientAB(hashId: Int): HitClientAB? {
        // Both bounds are inclusive: Stream_Domain accepts 600 and 799 but returns null for 599 or
        // 800.
        return if (start > hashId || end < hashId) {
            null
        } else {
            HitClientAB(this.id, group(hashId))
        }
    }

    fun group(hashId: Int): String {
        if (isPassFilter) {
            // The hash id seeds the random source, so the same id always lands in the same group
            return if (Random(hashId).nextBoolean()) {
                testGroupName
            } else {
                controlGroupName
            }
        }
        return filteredGroupName
    }
}
