/*
 * Immutable width and height in ints; as a plain class, two instances compare by identity, not by
 * value.
 */
package com.bytedance.mediachooser

class Size(
    val width: Int,
    val height: Int
)
