package com.ss.android.application.article.dislike;

/**
 * Text helpers for the dislike flow.
 */
public class DislikeUtils {

    private DislikeUtils() {
    }

    /**
     * Fills the #TS, #T and #S tokens of a dislike text with the labels of the item last disliked.
     */
    public static String buildToastText(String text) {
        return DislikeManager.replaceTokens(text);
    }
}
