/*
 * Implements PlaybackListenerHolder with an empty body, holding no state.
 */
package com.bytedance.i18n.business.video.facade.service.playback

class PlaybackListenerHolderImpl : PlaybackListenerHolder
