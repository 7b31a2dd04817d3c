/*
 * Supplies ContextGuide instances; the default factory returns a guide whose show does nothing.
 */
package com.bytedance.i18n.business.guide.service

interface GuideHelperFactory {
    fun createContextGuide(): ContextGuide

    class DefaultGuideHelperFactory : GuideHelperFactory {
        override fun createContextGuide(): ContextGuide {
            return object : ContextGuide {}
        }
    }
}
