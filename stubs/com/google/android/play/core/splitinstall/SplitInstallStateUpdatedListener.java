// Stand-in for Play Core's SplitInstallStateUpdatedListener (not served by any registry): hears
// each change of an install session (onStateUpdate(state)).
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
