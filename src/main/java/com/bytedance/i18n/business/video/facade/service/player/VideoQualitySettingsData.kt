/*
 * Carries optional video quality values, and any null field leaves its stored setting untouched,
 * because VideoQualitySettingsImpl skips null fields when it writes them.
 */
package com.bytedance.i18n.business.video.facade.service.player

class VideoQualitySettingsData(
    val autoPlay: Boolean?,
    val showQualityHint: Boolean?,
    val userSetVideoQuality: Boolean?,
    val userVideoQuality: String?,
    val enableVideoQuality: Boolean?,
    val downloadVideoQuality: String?,
    val shareVideoQuality: String?,
    val qualityLevel: Int?,
    val showMobileHint: Boolean?,
    val alwaysShowQualityWindow: Boolean?)
