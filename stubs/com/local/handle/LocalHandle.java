// Stand-in for the local-handle SDK's LocalHandle (not served by any registry; a device SDK): what
// attaches to the main activity at exit. No such service exists here (see ServiceLocator).
package com.local.handle;

import android.app.Activity;

public interface LocalHandle {
    void attach(Activity activity);
}
