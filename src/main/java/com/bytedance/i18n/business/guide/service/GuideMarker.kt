/*
 * An empty marker interface that declares no members for implementers.
 */
package com.bytedance.i18n.business.guide.service

interface GuideMarker
