/*
 * Declares an empty class with no members or behavior.
 */
package com.ss.android.application.article.feed.comment

class CommentStub {
}
