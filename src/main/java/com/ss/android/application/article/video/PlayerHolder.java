/*
 * Pairs a player with the type number it was created for, so both can be returned together.
 */
package com.ss.android.application.article.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerHolder {
    public int playerType;
    public IMediaPlayer player;

    public PlayerHolder(int playerType, IMediaPlayer player) {
        this.playerType = playerType;
        this.player = player;
    }
}
