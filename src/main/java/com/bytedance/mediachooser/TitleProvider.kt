/*
 * Contract for anything that exposes a single read-only title string.
 */
package com.bytedance.mediachooser

interface TitleProvider {
    val title: String
}
