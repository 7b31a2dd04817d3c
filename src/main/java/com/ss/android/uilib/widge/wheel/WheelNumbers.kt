package com.ss.android.uilib.widge.wheel

private val monthLabels: List<String> = formatRange(1, 12)

/**
 * 格式化范围内的数字
 *
 * @param from  包含   incl.
 * @param to    包含   incl.
 *
 * formatRange(1, 8) => ["01", "02", "03", ...]
 */
fun formatRange(from: Int = 1, to: Int): List<String> {
    // Both ends are included, so from == to gives one item.
    if (from > to) return emptyList()

    return (from..to).map {
        // Pads to at least two digits: 5 becomes "05", 123 stays "123".
        String.format("%02d", it)
    }
}
