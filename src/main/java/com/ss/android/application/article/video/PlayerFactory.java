/*
 * Lazily created singleton that builds players. createPlayer always wraps a new TTVideoMediaPlayer
 * in a PlayerHolder and only records the requested type there. getSupportedTypes lists type 2
 * alone, so PlayerProvider's single-entry branch gives async players type 2.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.ttvideo.wrapper.TTVideoMediaPlayer;
import com.ss.android.utils.callback.LogListener;
import com.ss.ttvideoengine.DataLoaderListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerFactory{
    private static PlayerFactory instance;
    private boolean enabled = false;
    /**
     * getListeners returns this list itself, not a copy.
     */
    private List<LogListener> listeners = new ArrayList<>();
    private DataLoaderListener dataLoaderListener;

    private PlayerFactory() {
        dataLoaderListener = new VideoDataLoaderListener();
    }

    public static PlayerFactory getInstance() {
        if (instance == null) {
            instance = new PlayerFactory();
        }
        return instance;
    }

    public PlayerHolder createPlayer(Context context, final int playerType) {
        return new PlayerHolder(playerType, new TTVideoMediaPlayer(context));
    }

    public int[] getSupportedTypes() {
        int[] supportTypes = new int[]{2};
        return supportTypes;
    }

    public List<LogListener> getListeners() {
        return listeners;
    }
}
