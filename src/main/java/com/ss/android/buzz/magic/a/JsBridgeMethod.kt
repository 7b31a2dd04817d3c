package com.ss.android.buzz.magic.a

/**
 * js bridge handler 映射
 *
 * Currently targets on class only
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsBridgeMethod(val name: String = "")
