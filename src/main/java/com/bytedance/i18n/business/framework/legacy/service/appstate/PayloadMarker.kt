/*
 * Declares an empty interface that carries no members of its own.
 */
package com.bytedance.i18n.business.framework.legacy.service.appstate

interface PayloadMarker
