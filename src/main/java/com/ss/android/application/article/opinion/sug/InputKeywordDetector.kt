package com.ss.android.application.article.opinion.sug

import android.text.Editable
import android.text.TextWatcher
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.kit.Logger

/**
 * Watches typed text for a '@' or '#' trigger. Subclasses get onKeywordUpdated while a keyword is
 * being typed and onKeywordFound when a hashtag ends.
 */
abstract class InputKeywordDetector : TextWatcher {

    companion object {
        @JvmField
        val TAG: String = InputKeywordDetector::class.java.simpleName

        @JvmField
        val TRIGGER_CHARS = listOf('@', '#')
    }

    /*
     Boolean for if listening for full keyword or partial keyword
      */
    var isActive = false
        private set

    var keywordStart = -1
        private set

    /**
     * Set in case you want to ignore all the following text input changes
     */
    var ignoreChanges = false

    /**
     * The character which triggers the keyword detection
     */
    private var triggerChar: Char? = null

    /**
     * triggerChar is left as is; every path that sets isActive again also sets triggerChar.
     */
    open fun reset() {
        isActive = false
        keywordStart = -1
    }

    override fun afterTextChanged(s: Editable?) {
        Logger.debug(TAG, "afterTextChanged s: $s")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        Logger.debug(TAG, "beforeTextChanged s: $s, start: $start, count: $count, after: $after")
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        Logger.debug(TAG, "onTextChanged s: $s, start: $start, before: $before, count: $count")
        if (ignoreChanges) return
        s ?: return

        val end = start + count

        try {
            // Only insertions or same-length replacements that lie inside s are examined here.
            // Deletions are handled further down.
            if (count >= before // From nothing or unchanged
                && start >= 0 && s.length > start // Start within string length
                && end >= 0 && s.length >= end
            ) { // End within string length,
                val inserted = s.subSequence(start, end).toString()
                // The last trigger character in the insertion starts a keyword. Typing '@' at index 5
                // (start 5, count 1) sets keywordStart to 5.
                val triggerIndex = inserted.lastIndexOfAny(TRIGGER_CHARS.toCharArray())
                val c = inserted.getOrNull(triggerIndex)

                if (c == '@') {
                    isActive = true
                    keywordStart = start + triggerIndex
                    triggerChar = '@'
                } else if (c == '#') {
                    isActive = true
                    keywordStart = start + triggerIndex
                    triggerChar = '#'
                }

                if (isActive) {
                    // This slice runs from the trigger character to the end of the insertion.
                    val keywords = s.subSequence(keywordStart, end)
                    // For "#ab!", index is 3, so the found range in s is keywordStart to
                    // keywordStart + 3.
                    val index = findKeywordEnd(keywords)
                    if (index != -1) {
                        // only a finished hashtag is reported, a finished at mention just stops the detection
                        if(triggerChar == '#') {
                            val triggerString = keywords.subSequence(index, keywords.length)
                            onKeywordFound(keywordStart, keywordStart + index, triggerString)
                        }
                        reset()
                    }
                }
            } // From something or changed

            // Deleting text at or before the trigger moves the trigger, so the stale keywordStart
            // is dropped.
            if (count < before) {
                // captures the case where something before the current keyword is removed
                if (isActive && keywordStart >= end) reset()
            }

            // The update includes the trigger character itself. Reset paths above leave isActive
            // false, so this is skipped after them.
            if (isActive && keywordStart < end) {
                if (keywordStart >= 0 && s.length > keywordStart && end >= 0 && s.length >= end) {
                    val keywords = s.subSequence(keywordStart, end)
                    this.onKeywordUpdated(keywords, triggerChar)
                    Logger.debug(TAG, "keywords $keywords")
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown, so a bad index never breaks text editing.
            ErrorReporter.logError(e)
        }
    }

    /**
     * @return the index where the keyword ended, or -1 if it has not ended yet
     */
    private fun findKeywordEnd(keywords: CharSequence): Int {
        // a hashtag ends at the first character that is not a letter or digit, an at mention at the first space
        if(triggerChar == '#') {
            // Only a '#' in the first position counts. For "#a#b", the count stops at 2 on the
            // second '#'.
            var count = 0
            for (c in keywords) {
                if (count == 0 && c == '#' || Character.isLetterOrDigit(c)) {
                    //The first one is the hashtag trigger
                    count += 1
                } else {
                    return count
                }
            }
            return -1
        }
        // "@ann b" ends at 4; -1 while no space has been typed.
        return keywords.indexOf(' ')
    }

    open fun onKeywordFound(start: Int, end: Int, keywords: CharSequence?) {

    }

    open fun onKeywordUpdated(keywords: CharSequence?, c: Char?) {

    }
}
