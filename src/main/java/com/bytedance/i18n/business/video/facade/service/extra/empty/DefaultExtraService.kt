/*
 * Another empty ExtraServiceMarker implementation, with no members or state.
 */
package com.bytedance.i18n.business.video.facade.service.extra.empty

import com.bytedance.i18n.business.video.facade.service.extra.ExtraServiceMarker

class DefaultExtraService : ExtraServiceMarker
