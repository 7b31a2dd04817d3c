/*
 * One-method contract: implementers supply flush, which takes no arguments and returns nothing.
 */
package com.ss.android.application.app.core.sync;

public interface Refreshable {
  void flush();
}
