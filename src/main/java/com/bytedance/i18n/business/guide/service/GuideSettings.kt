/*
 * An interface without members, serving only as a type for implementers.
 */
package com.bytedance.i18n.business.guide.service

interface GuideSettings
