/*
 * Declares an empty interface; implementing it adds no members.
 */
package com.bytedance.i18n.business.framework.legacy.service.marker

interface Marker
