package com.ss.android.application.article.video;

import android.content.Context;

/**
 * Provides a player: either an {@link AsyncMediaPlayer} wrapper or a player
 * created directly by {@link PlayerFactory}.
 */
public class PlayerProvider {
    private static PlayerProvider instance;

    private PlayerProvider() {
    }

    public static PlayerProvider getInstance() {
        if (instance == null) {
            instance = new PlayerProvider();
        }
        return instance;
    }

    /**
     * Select player for you, if {@param asyncPlay} is false, will return the
     * player created by PlayerFactory, otherwise will return a
     * AsyncMediaPlayer wrapping a player of a supported type.
     *
     * @param context     context used to create the player
     * @param asyncPlay   will you play this video in async mode
     * @param playerType  the requested player type
     * @return the holder of the selected player and its type
     */
    public PlayerHolder selectPlayer(Context context, boolean asyncPlay, int playerType) {
        if (asyncPlay) {
            AsyncMediaPlayer asyncMediaPlayer = null;
            // Only a starting value; every branch below overwrites it.
            int type = 1;
            int[] supportTypes = PlayerFactory.getInstance().getSupportedTypes();
            if (supportTypes != null) {
                // A single supported type wins whatever type was requested.
                if (supportTypes.length == 1) {
                    type = supportTypes[0];
                } else {
                    boolean containType2 = false;
                    boolean containType1 = false;
                    // Stays 0 when playerType is not in the list, so an unsupported request gets
                    // type 0. For example, with supported {0, 3}, a request for 3 gives 3 and a
                    // request for 4 gives 0.
                    int matchedType = 0;
                    for (int tpe : supportTypes) {
                        if (tpe == playerType) {
                            matchedType = playerType;
                        }
                        if (tpe == 2) {
                            containType2 = true;
                        } else if (tpe == 1) {
                            containType1 = true;
                        }
                    }

                    // type 2 requested but only type 1 supported: keep type 1
                    if (playerType == 2 && !containType2 && containType1) {
                        type = 1;
                    } else if (playerType == 2 && !containType2 && !containType1) {
                        type = 0;
                    } else {
                        type = matchedType;
                    }
                }

            } else {
                // With no supported list, type 0 is used.
                type = 0;
            }
            asyncMediaPlayer = new AsyncMediaPlayer(context, type);
            return new PlayerHolder(type, asyncMediaPlayer);
        } else {
            // The synchronous path passes the requested type through unchanged.
            return PlayerFactory.getInstance().createPlayer(context, playerType);
        }
    }
}
