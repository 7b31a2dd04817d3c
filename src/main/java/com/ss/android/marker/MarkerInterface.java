package com.ss.android.marker;

/**
 * describe: mark class
 */
public interface MarkerInterface {
}
