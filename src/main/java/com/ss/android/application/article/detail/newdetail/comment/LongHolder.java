/*
 * Mutable box for one long value, zero unless given one.
 */
package com.ss.android.application.article.detail.newdetail.comment;

public class LongHolder {

  long value;

  public LongHolder(long value) {
    this.value = value;
  }

  public LongHolder() {
    this(0L);
  }
}
