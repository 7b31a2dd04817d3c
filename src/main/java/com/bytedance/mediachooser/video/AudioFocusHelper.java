/*
 * Turns audio focus changes into show and hide calls on a video player callback. Every gain,
 * including transient and duck-permitted gains, calls onShow, and every loss, including transient
 * and duckable losses, calls onHide. The listener only reacts after something registers the public
 * focusListener with the audio service, and the AudioManager looked up here is stored but not used
 * in the code below.
 */
package com.bytedance.mediachooser.video;

import android.content.Context;
import android.media.AudioManager;

import com.ss.android.application.article.video.VideoPlayerCallback;

public class AudioFocusHelper
{
    public AudioFocusHelper(Context context, final VideoPlayerCallback callback)
    {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioManager.OnAudioFocusChangeListener()
        {

            @Override
            public void onAudioFocusChange(int focusChange)
            {
                switch(focusChange)
                {
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        // A null callback is allowed; focus changes are then ignored.
                        if(callback != null)
                            callback.onShow();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if(callback != null)
                            callback.onHide();
                        break;
                }
            }

        };
    }

    public AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioManager audioManager;
}
