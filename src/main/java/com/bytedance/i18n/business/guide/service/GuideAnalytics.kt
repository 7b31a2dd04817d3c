/*
 * An empty marker interface with no members, so implementers gain no behaviour.
 */
package com.bytedance.i18n.business.guide.service

interface GuideAnalytics
