package com.ss.android.utils.app

/** [LazyValue] under the name some callers use. */
abstract class LazyHolder<T> : LazyValue<T>()
