/*
 * Declares a pair of argument-free callbacks, onInit and onRelease.
 */
package com.bytedance.i18n.business.framework.init.service

interface InitCallback {
    fun onInit()

    fun onRelease()
}
