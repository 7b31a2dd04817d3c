/*
 * Declares one argument-free step to run.
 */
package com.bytedance.i18n.business.framework.init.service

interface InitStep {
    fun execute()
}
