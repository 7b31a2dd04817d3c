package com.ss.android.utils.kit.collection

/** [ListenerList] under the name some callers use. */
class ListenerContainer<T> : ListenerList<T>()
