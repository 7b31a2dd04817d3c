/*
 * Maps text to text or to null; EmptyTextTransformer returns an empty string for any input.
 */
package com.ss.android.application.detailcallback

/**
 * 描述：针对文本的转换器
 */
interface TextTransformer {
    fun transform(text: String): String?

    class EmptyTextTransformer : TextTransformer {
        override fun transform(text: String): String {
            return ""
        }
    }
}
