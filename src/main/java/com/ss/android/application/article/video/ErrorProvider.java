/*
 * Lets an implementer expose an exception through a single getter.
 */
package com.ss.android.application.article.video;

public interface ErrorProvider {
    Exception getError();
}
