/*
 * Declares an empty final class with no fields or methods.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view;

public final class CommentListViewSwitch {
}
