/*
 * Another empty PlaybackListenerHolder implementation, with no members or state.
 */
package com.bytedance.i18n.business.video.facade.service.playback.empty

import com.bytedance.i18n.business.video.facade.service.playback.PlaybackListenerHolder

class DefaultPlaybackSession : PlaybackListenerHolder
