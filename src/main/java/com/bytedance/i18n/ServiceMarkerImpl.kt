/*
 * Implements the member-less ServiceMarker, so it carries no behavior itself.
 */
package com.bytedance.i18n

class ServiceMarkerImpl : ServiceMarker {
}
