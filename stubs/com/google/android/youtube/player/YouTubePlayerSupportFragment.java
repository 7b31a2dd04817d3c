// Part of the stand-in for the YouTube Android Player API (not served by any registry; a video
// engine): there is no YouTube service here, so a player never initializes.
// YouTubePlayerSupportFragment: the (androidx) fragment that hosts a player; initialize answers SERVICE_MISSING.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (listener != null) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
        }
    }
}
