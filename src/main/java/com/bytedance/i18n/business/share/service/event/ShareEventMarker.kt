/*
 * Empty interface that works only as a type tag.
 */
package com.bytedance.i18n.business.share.service.event

interface ShareEventMarker
