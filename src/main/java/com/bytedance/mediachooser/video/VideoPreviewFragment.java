/*
 * Plays one video attachment in a TextureVideoView under a tap-to-toggle overlay and lets the user
 * confirm or cancel it. onViewCreated reads the "video_attachment" argument, wires the confirm and
 * close buttons, then loadVideo sets the source and registers this fragment for the player's
 * events. startPlayback stays inert until the first onPrepared has run a short muted
 * start-and-rewind. savedPosition and resumeAfterPrepare carry playback across onPause and
 * onResume. Confirming adds the attachment to the shared AttachmentCache when it is empty and
 * finishes the host with RESULT_OK; closing finishes with RESULT_CANCELED.
 */
package com.bytedance.mediachooser.video;

import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.selection.AttachmentCache;
import com.ss.android.article.mynews.br.R;
import com.ss.android.ugc.view.MCImageView;
import com.ss.android.uilib.base.ViewExtensionsKt;
import com.ss.android.utils.kit.file.FileUtils;

import kotlin.Unit;

import org.json.JSONObject;

public class VideoPreviewFragment extends BasePreviewFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, TextureVideoView.OnVideoChangeListener, TextureVideoView.OnStartedListener {

    private TextView playBtn;
    View topLayout;
    private TextView completeBtn;
    private ImageView closeImg;
    TextureVideoView videoView;
    private RelativeLayout rootLayout;
    private VideoAttachment attachment;
    private JSONObject extraJson = new JSONObject();
    MCImageView coverImg;
    /**
     * Singleton from AttachmentCache.getInstance, so what onCompleteClick adds is visible to every
     * other user of that instance.
     */
    private AttachmentCache selectionManager = AttachmentCache.getInstance();
    /**
     * Stays true until the first onPrepared; while true, startPlayback returns early, so taps
     * cannot start playback before the muted warm-up.
     */
    private boolean isFirstPrepare = true;

    /**
     * Position taken in onPause; -1 means nothing to restore, and onResume resets it to -1 once
     * used.
     */
    private int savedPosition = -1;
    private boolean resumeAfterPrepare = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_media_video_preview_fragment, container, false);

        topLayout = rootView.findViewById(R.id.top_layout);
        closeImg = rootView.findViewById(R.id.close_img);
        closeImg.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_close_svg_white));
        completeBtn = rootView.findViewById(R.id.complete_btn);
        videoView = rootView.findViewById(R.id.video_texture);
        playBtn = rootView.findViewById(R.id.video_play_btn);
        rootLayout = rootView.findViewById(R.id.root);
        rootLayout.setBackgroundResource(R.color.video_preview_bg);
        coverImg = rootView.findViewById(R.id.video_cover);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        bindClickListeners();
        loadVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        videoView.setKeepScreenOn(false);
        onPlayStop();
        if (videoView != null) {
            // For example, pausing at 12500 ms stores 12500, and the next onResume seeks there and
            // resets the field to -1.
            savedPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only when onPause stored a position, so the first resume after creation leaves
        // startup to onPrepared.
        if (videoView != null && savedPosition != -1) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
            // The flag is raised before the prepared check. If the player still has to prepare,
            // onPrepared sees it and starts playback; if it is already prepared, playback starts
            // here and the flag is dropped at once.
            resumeAfterPrepare = true;
            if (videoView.isPrepared()) {
                startPlayback();
                resumeAfterPrepare = false;
            }
            UIUtils.setViewVisibility(coverImg, View.GONE);
            UIUtils.setViewVisibility(playBtn, View.GONE);
            setTopLayoutVisible(false);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero resource id means no animation was requested; returning null leaves the fragment
        // manager to its default handling.
        if (nextAnim == 0) {
            return null;
        }
        Animation anim = null;
        try {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        } catch (Resources.NotFoundException e) {

        }
        // Only enter animations toggle the overlay: it is hidden while the fragment slides in and
        // shown when the animation ends.
        if (anim != null && enter) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setTopLayoutVisible(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setTopLayoutVisible(true);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return anim;
    }


    private void bindClickListeners() {
        // The debounced listeners ignore rapid repeat taps. The handlers return Unit because the
        // extension takes a Kotlin function.
        ViewExtensionsKt.setDebounceOnClickListener(completeBtn, this::onCompleteClick);
        ViewExtensionsKt.setDebounceOnClickListener(closeImg, this::onCloseClick);
    }

    private Unit onCompleteClick(View v) {
        // With nothing selected yet, the previewed video becomes the selection; an existing
        // selection is left as it is.
        if (selectionManager.getAttachments().size() == 0) {
            selectionManager.addVideo(attachment);
        }
        confirmPreview();
        return Unit.INSTANCE;
    }

    private Unit onCloseClick(View v) {
        cancelPreview();
        return Unit.INSTANCE;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event acts, and returning true consumes the whole gesture, so one
            // tap gives one toggle.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap while playing pauses. Otherwise the top bar is flipped and playback
                // starts, and startPlayback hides the bar again. The flip therefore stays visible
                // only while startPlayback still returns early before the first prepare.
                if (videoView != null && videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    if (topLayout.getVisibility() == View.VISIBLE) {
                        setTopLayoutVisible(false);
                    } else {
                        setTopLayoutVisible(true);
                    }
                    startPlayback();
                }
            }
            return true;
        }
    };

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        attachment = bundle.getParcelable("video_attachment");
    }


    private void loadVideo() {
        String VideoPath = attachment.getVideoPath();
        // A path that exists as a local file is played as a file; anything else is parsed as a
        // URI.
        if (FileUtils.exists(VideoPath)) {
            videoView.setVideoPath(VideoPath);
        } else {
            videoView.setVideoURI(Uri.parse(VideoPath));
        }
        videoView.requestFocus();
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        videoView.setOnStartedListener(this);
        videoView.setOnVideoChangeListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnTouchListener(touchListener);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (coverImg.getVisibility() != View.VISIBLE) {
            return;
        }

    }

    void startPlayback() {
        if (isFirstPrepare) {
            return;
        }

        if (videoView != null && !videoView.isPlaying()) {
            UIUtils.setViewVisibility(coverImg, View.GONE);
            videoView.setKeepScreenOn(true);
            onPlayStart();
            videoView.start();
            UIUtils.setViewVisibility(playBtn, View.GONE);
            setTopLayoutVisible(false);
        }
    }

    void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            videoView.setKeepScreenOn(false);
            onPlayStop();
            UIUtils.setViewVisibility(playBtn, View.VISIBLE);
            setTopLayoutVisible(true);
        }
    }

    void setTopLayoutVisible(boolean isVisible) {
        UIUtils.setViewVisibility(topLayout, isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // At the end of the video the player is paused, which brings back the play button and the
        // top bar.
        if (videoView != null) {
            pausePlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A resume that arrived before preparation plays right away, so the warm-up is skipped.
        if (resumeAfterPrepare && videoView.isPrepared()) {
            isFirstPrepare = false;
        }
        // On the first prepare, play muted briefly to render a frame, then rewind and restore volume
        if (isFirstPrepare && videoView.isPrepared()) {
            isFirstPrepare = false;
            videoView.setKeepScreenOn(true);
            videoView.start();
            videoView.setVolume(0f, 0f);
            // The cover stays up until this delayed step, which pauses, rewinds to the start,
            // restores full volume and only then hides the cover.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.pause();
                    videoView.setKeepScreenOn(false);
                    videoView.seekTo(0);
                    videoView.setVolume(1f, 1f);
                    UIUtils.setViewVisibility(coverImg, View.GONE);
                }
            }, 100L);

        }

        // Clearing the flag keeps any later onPrepared from starting playback again on its own.
        if (videoView.isPrepared() && resumeAfterPrepare) {
            startPlayback();
            resumeAfterPrepare = false;
        }
    }


    @Override
    public void onStarted(MediaPlayer mediaPlayer) {

    }

    private void cancelPreview() {
        if (getActivity() instanceof VideoPreviewActivity) {
            ((VideoPreviewActivity) getActivity()).finishWithResult(Activity.RESULT_CANCELED);
        }
    }


    private void confirmPreview() {
        // Under any other host nothing is finished, even though onCompleteClick may already have
        // added the attachment.
        if (getActivity() instanceof VideoPreviewActivity) {
            ((VideoPreviewActivity) getActivity()).finishWithResult(Activity.RESULT_OK);
        }
    }
}
