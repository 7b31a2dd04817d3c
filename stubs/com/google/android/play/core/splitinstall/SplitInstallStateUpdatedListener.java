// Stand-in for Play Core's SplitInstallStateUpdatedListener (not served by any registry): hears
// each change of an install session (a(state)).
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void a(d state);
}
