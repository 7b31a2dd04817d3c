/*
 * Declares an empty public class with no members of its own.
 */
package com.ss.android.application.app.mainpage;

public class MainPagePlaceholder {
}
