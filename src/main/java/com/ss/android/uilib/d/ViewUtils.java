package com.ss.android.uilib.d;

/** The view helpers ({@link com.ss.android.uilib.utils.ViewUtils}) under the package that some pages import. */
public class ViewUtils extends com.ss.android.uilib.utils.ViewUtils {
}
