package com.bytedance.mediachooser.video;

import android.content.Context;
import android.media.AudioManager;

import androidx.fragment.app.Fragment;

/**
 * Base of the chooser's video preview: while the preview plays it holds the audio focus, so other
 * apps' sound pauses, and it gives the focus back when the playing stops.
 */
public abstract class BasePreviewFragment extends Fragment {
    private AudioFocusHelper audioFocusHelper;

    protected void onPlayStart() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (audioFocusHelper == null) {
            audioFocusHelper = new AudioFocusHelper(context, null);
        }
        audioManager(context).requestAudioFocus(audioFocusHelper.focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    protected void onPlayStop() {
        Context context = getContext();
        if (context == null || audioFocusHelper == null) {
            return;
        }
        audioManager(context).abandonAudioFocus(audioFocusHelper.focusListener);
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
