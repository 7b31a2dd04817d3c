/*
 * Mutable record of a named sync's counters, times, cursor and token. reset zeroes the counts,
 * times, offset and size and clears token and cursor, but leaves total and ready unchanged.
 */
package com.ss.android.application.app.core.sync;

public class SyncState {
  public final String name;
  public int count;
  public long total;
  public long startTime;
  public long endTime;
  public long lastTime;
  public long offset;
  public boolean ready;
  public long size;
  public String token;
  public String cursor;

  public SyncState(String name) {
    this.name = name;
  }

  public void reset() {
    count = 0;
    startTime = 0;
    endTime = 0;
    lastTime = 0;
    offset = 0;
    size = 0;
    token = null;
    cursor = null;
  }
}
