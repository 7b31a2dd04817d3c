/*
 * Checks that a color string is nine characters starting with '#', the form ColorEvaluator needs
 * to swap characters 1 and 2 for alpha; either failure throws RuntimeException.
 */
package com.ss.android.uilib.b

object ColorValidator {
    fun requireArgbLength(originColor: String) {
        if (originColor.length != 9) {
            throw RuntimeException("origin color must like \"#0a000000\",start with '#' and have first two placeholders for alpha")
        }
    }

    fun requireHashPrefix(originColor: String) {
        if (originColor[0] != '#') {
            throw RuntimeException("origin color must like \"#0a000000\",start with '#' and have first two placeholders for alpha")
        }
    }
}
