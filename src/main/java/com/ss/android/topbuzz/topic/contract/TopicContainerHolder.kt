/*
 * Hands callers a ViewGroup to use as a container through one method.
 */
package com.ss.android.topbuzz.topic.contract

import android.view.ViewGroup

interface TopicContainerHolder {

    fun getContainer(): ViewGroup

}
