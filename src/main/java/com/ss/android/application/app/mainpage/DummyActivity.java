package com.ss.android.application.app.mainpage;

import android.app.Activity;

/**
 * The secondary tab Activity class that InitRegistrar gives BottomTabRouter; this build has no
 * secondary tab screen, so no Activity of this class is ever shown and canShowTab stays false.
 */
public class DummyActivity extends Activity {
}
