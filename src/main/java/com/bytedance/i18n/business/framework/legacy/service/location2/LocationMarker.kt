/*
 * Declares an empty interface with no members to implement.
 */
package com.bytedance.i18n.business.framework.legacy.service.location2

interface LocationMarker
