/*
 * Declares an empty class with no members or state.
 */
package com.ss.android.article.ugc.quicksend

class QuickSendTag
