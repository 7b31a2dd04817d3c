/*
 * Holds one long set at construction and read through getValue.
 */
package com.ss.android.application.article.detail.newdetail.comment;

public class ValueBox {

  long value;
  public ValueBox(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }

}
