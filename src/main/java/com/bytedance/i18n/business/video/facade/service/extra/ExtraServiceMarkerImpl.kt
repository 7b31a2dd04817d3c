/*
 * Implements ExtraServiceMarker with an empty body, holding no state.
 */
package com.bytedance.i18n.business.video.facade.service.extra

class ExtraServiceMarkerImpl : ExtraServiceMarker
