package com.ss.android.application.article.video;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The YouTube player's fragment in YouTubeVideoPresenter's container: its view stays hidden until
 * the player has finished initializing, whether it succeeded or not.
 */
public class YouTubePlayerFragment extends YouTubePlayerSupportFragment {

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setVisibility(View.INVISIBLE);
    }

    public void onInitializeFinished() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
