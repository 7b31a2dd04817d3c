/*
 * An interface with no members; implementing it adds no methods.
 */
package com.bytedance.i18n.business.video.facade.service.extra

interface ExtraServiceMarker
