package com.ss.android.uilib.utils;

/** The view helpers ({@link ViewUtils}) under the name that some pages use. */
public class UIUtils extends ViewUtils {
}
