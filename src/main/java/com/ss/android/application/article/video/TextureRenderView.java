/*
 * Hosts a TextureView that renders video and lays playback controls, a replay panel, a countdown
 * hint and a message overlay on top of it. TextureView surface events fan out to each registered
 * SurfaceCallback, while seek bar events and taps on the overlay views fan out to each
 * ProgressListener through dispatchClick. Visibility of the overlays is coordinated here: a posted
 * runnable hides the control bar, title and lock button five seconds after scheduleAutoHide(true),
 * and the replay panel or message text, while visible, suppress the controls. Listeners are kept
 * as keys of concurrent maps, so adding one twice keeps a single entry.
 */
package com.ss.android.application.article.video;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.glide.ImageLoader;
import com.ss.android.application.app.mine.FontScaleManager;
import com.ss.android.application.article.model.ArticleInfo;
import com.ss.android.application.article.feed.TimeFormatter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TextureRenderView extends RelativeLayout implements TextureView.SurfaceTextureListener, VideoUiContract {
    static final String TAG = TextureRenderView.class.getSimpleName();

    private TextureView textureView;
    private TextView currentTimeText, totalTimeText;
    private SeekBar seekBar;
    private ImageView playButton;
    ImageView lockButton;
    private View retryView;
    private View shareView;
    private ProgressBar loadingBar;
    private TextView titleText;
    private ImageView backgroundImage;
    private TextView durationText;
    TextView messageText;
    View controlBar;
    private IMediaPlayer mediaPlayer;
    View replayPanel;
    private View hintView;
    private TextView subtitleText;
    private View replayButton;
    View resumeButton;
    CustomCircleProgressView circleProgress;
    /**
     * Drives the countdown ring in startCountdown; kept in a field so a replay or resume tap can
     * stop it early.
     */
    ValueAnimator hideAnimator;

    /**
     * Used as concurrent sets (key maps to itself), so callbacks can be added while another thread
     * iterates; a null callback is rejected with NullPointerException by ConcurrentHashMap.
     */
    private Map<SurfaceCallback, Object> surfaceCallbacks;
    Map<ProgressListener, Object> progressListeners;
    private ControlsController controlsController;

    /**
     * Applies local visibility changes for the tapped view, then forwards the tap to every
     * ProgressListener; the only path that skips forwarding is the early return below.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.f6) {
                // While the replay panel or message is up, taps on this view neither toggle the
                // controls nor reach the listeners.
                if ((replayPanel != null && replayPanel.getVisibility() == View.VISIBLE)
                        || (messageText != null && messageText.getVisibility() == View.VISIBLE)) {
                    return;
                }
                // Toggle: if the controls were visible they are hidden and the pending auto-hide
                // is cancelled; if hidden they are shown with the lock button and a five-second
                // auto-hide is armed.
                boolean currentlyVisible = controlBar.getVisibility() == View.VISIBLE;
                scheduleAutoHide(!currentlyVisible);
                ViewUtils.setVisibility(lockButton, currentlyVisible ? GONE : VISIBLE);
                setControlsVisible(!currentlyVisible);
            } else if (v.getId() == R.id.qd) {
                // do nothing
            } else if (v.getId() == R.id.fi) {
                // Restores the title background that showReplayPanel cleared, then dismisses the
                // replay panel along with the title and controls.
                titleText.setBackgroundResource(R.drawable.bl);
                ViewUtils.setVisibility(titleText, GONE);
                setControlsVisible(false);
                scheduleAutoHide(false);
                ViewUtils.setVisibility(replayPanel, GONE);
            } else if (v.getId() == R.id.fh) {
                ViewUtils.setVisibility(messageText, GONE);
            } else if (v.getId() == R.id.qj || v.getId() == R.id.ql) {
                // Listeners are removed before cancel because ValueAnimator.cancel also fires
                // onAnimationEnd, which would otherwise dispatch a second, synthetic resume tap on
                // top of this real one.
                if (hideAnimator != null) {
                    hideAnimator.removeAllListeners();
                    hideAnimator.cancel();
                }
                ViewUtils.setVisibility(hintView, GONE);
                ViewUtils.setVisibility(replayPanel, VISIBLE);
                ViewUtils.setVisibility(titleText, VISIBLE);
            }
            dispatchClick(v);
        }
    };

    /**
     * Hides views directly instead of calling setControlsVisible, and also hides the lock button,
     * which setControlsVisible leaves alone.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisibility(controlBar, GONE);
            ViewUtils.setVisibility(titleText, GONE);
            ViewUtils.setVisibility(lockButton, GONE);
        }
    };

    public TextureRenderView(Context context) {
        super(context);
        initViews(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Makes the layout consume touches on its empty areas so they do not fall through to views
        // behind it.
        setClickable(true);
        inflate(getContext(), R.layout.dr, this);
        textureView = (TextureView) findViewById(R.id.fg);

        // Surface lifecycle events reach the callbacks only through this registration, so it must
        // happen before the texture becomes available.
        textureView.setSurfaceTextureListener(this);

        currentTimeText = (TextView) findViewById(R.id.qo);
        totalTimeText = (TextView) findViewById(R.id.qq);
        controlBar = findViewById(R.id.qn);
        seekBar = (SeekBar) findViewById(R.id.qp);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug(TAG,"onProgressChanged progress: " + progress + " fromUser: " + fromUser);
                // Each seek bar event is relayed unchanged to every listener, including
                // programmatic changes from updateProgress, which arrive with fromUser false.
                for (ProgressListener listener : progressListeners.keySet()) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "onStartTrackingTouch");
                for (ProgressListener listener : progressListeners.keySet()) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "onStopTrackingTouch");
                for (ProgressListener listener : progressListeners.keySet()) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });

        playButton = (ImageView) findViewById(R.id.qr);
        playButton.setOnClickListener(clickListener);
        lockButton = (ImageView)findViewById(R.id.qd);
        lockButton.setOnClickListener(clickListener);

        retryView = findViewById(R.id.qf);
        retryView.setOnClickListener(clickListener);

        shareView = findViewById(R.id.fi);
        shareView.setOnClickListener(clickListener);

        loadingBar = (ProgressBar) findViewById(R.id.fl);

        titleText = (TextView) findViewById(R.id.e4);
        replayPanel = findViewById(R.id.qe);
        messageText = (TextView) findViewById(R.id.fh);
        messageText.setOnClickListener(clickListener);

        surfaceCallbacks = new ConcurrentHashMap<>();
        progressListeners = new ConcurrentHashMap<>();

        controlsController = new ControlsController(this);

        backgroundImage = (ImageView) findViewById(R.id.ff);

        durationText = (TextView) findViewById(R.id.qg);

        hintView = findViewById(R.id.qh);
        hintView.setOnClickListener(clickListener);
        subtitleText = (TextView) findViewById(R.id.qk);
        circleProgress = (CustomCircleProgressView) findViewById(R.id.qm);
        replayButton = findViewById(R.id.qj);
        replayButton.setOnClickListener(clickListener);
        resumeButton = findViewById(R.id.ql);
        resumeButton.setOnClickListener(clickListener);

        // The title size is read once at construction, so a later font level change does not
        // resize an existing view.
        int fontLevel = AppCore.getInstance().getFontSizeLevel();
        titleText.setTextSize(FontScaleManager.getInstance().getTextSize(fontLevel));
    }

    @Override
    public void startCountdown(ArticleInfo info) {
        if (info != null) {
            ViewUtils.setText(subtitleText, info.title);
            ViewUtils.setVisibility(hintView, VISIBLE);
            // Counts 0 to 100 over seven seconds, so the ring advances about one step every 70 ms.
            hideAnimator = ValueAnimator.ofInt(0, 100).setDuration(7000);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    circleProgress.setProgress(value);
                }
            });
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the countdown finishes, listeners receive a tap on resumeButton as if
                    // the user had pressed it; this goes through dispatchClick only, so
                    // clickListener's own visibility changes for that button are not applied here.
                    dispatchClick(resumeButton);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            hideAnimator.start();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Scales the texture to the largest size with the video's aspect ratio that fits inside
        // this view.
        Logger.debug(TAG, "width:" + width + " height:" + height + " getWidth():" + getWidth() + " getHeight():" + getHeight());
        try {
            if (width > 0 && height > 0) {
                float heightPercent = (float) getWidth() / getHeight();
                float videoPercent = (float) width / height;
                int viewWidth = 0;
                int viewHeight = 0;

                // Example: view 1080x600 (ratio 1.8) and video 1280x720 (ratio about 1.78); the
                // video is not wider, so height stays 600 and width becomes 1066. Before layout,
                // getHeight() is 0, the float ratio becomes Infinity or NaN, the comparison is
                // false and the height of 0 is caught by the check below.
                if (videoPercent > heightPercent) {
                    viewWidth = getWidth();
                    viewHeight = (int) (viewWidth / videoPercent);
                } else {
                    viewHeight = getHeight();
                    viewWidth = (int) (viewHeight * videoPercent);
                }

                // Skips resizing when the view has no size yet, leaving the texture at its current
                // dimensions.
                if (viewWidth > 0 && viewHeight > 0) {
                    ViewUtils.setSize(textureView, viewWidth, viewHeight);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isTextureAvailable() {
        return textureView != null && textureView.isAvailable();
    }

    @Override
    public void addSurfaceCallback(SurfaceCallback surfaceCallback) {
        surfaceCallbacks.put(surfaceCallback, surfaceCallback);
    }

    @Override
    public void addProgressListener(ProgressListener listener) {
        progressListeners.put(listener, listener);
    }

    @Override
    public void setControlsVisible(boolean visible) {
        // The control bar stays hidden whenever the message text is showing, even if visible is
        // true; the title simply follows the flag.
        ViewUtils.setVisibility(controlBar, visible && messageText.getVisibility() != View.VISIBLE ? VISIBLE : GONE);
        ViewUtils.setVisibility(titleText, visible ? VISIBLE : GONE);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        ViewUtils.setVisibility(loadingBar, visible ? View.VISIBLE : GONE);
    }

    @Override
    public void showReplayPanel(boolean animated) {
        // Cancels auto-hide first so the pending runnable cannot hide the title that this method
        // makes visible.
        scheduleAutoHide(false);
        setLoadingVisible(false);
        ViewUtils.setVisibility(controlBar, GONE);
        ViewUtils.setVisibility(lockButton, GONE);
        // Clears the title background while the replay panel shows; the shareView branch in
        // clickListener sets it back.
        titleText.setBackgroundResource(0);
        ViewUtils.setVisibility(titleText, VISIBLE);
        ViewUtils.setVisibility(replayPanel, VISIBLE);
    }

    @Override
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setDuration(long duration) {
        if (durationText != null) {
            ViewUtils.setText(durationText, TimeFormatter.formatDuration(duration));
        }
    }

    @Override
    public void updateProgress(long curPosition, long duration, int percent) {

        if (seekBar != null) {
            // Primary progress is a whole-number percent, e.g. 30000 ms of 120000 ms gives 25; the
            // product is computed in long before narrowing, and percent is applied unchanged as
            // secondary progress.
            int position = duration > 0 ? (int) ((100 * curPosition) / duration) : 0; //避免出现分母为0的情况
            seekBar.setProgress(position);
            seekBar.setSecondaryProgress(percent);
        }

        if (currentTimeText != null)
            currentTimeText.setText(StringUtils.milliSecondsToTimer(curPosition));
        if (totalTimeText != null)
            totalTimeText.setText(StringUtils.milliSecondsToTimer(duration));
    }

    @Override
    public void showTextureView() {
        if (textureView != null)
            ViewUtils.setVisibility(textureView, VISIBLE);
    }

    /**
     * The view found here is the one whose taps toggle the controls in clickListener, so those
     * taps do nothing until this is called.
     */
    public void bindCloseListener() {
        View closeBtn = findViewById(R.id.f6);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(clickListener);
        }
    }

    public void setVideoBackgroundDrawable(Drawable drawable) {
        backgroundImage.setImageDrawable(drawable);
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        backgroundImage.setImageResource(color);
    }

    @Override
    public void loadBackgroundImage(String url) {
        ImageLoader.loadImage(getContext(), url, backgroundImage, 0);
    }

    @Override
    public void setIMediaPlayer(IMediaPlayer iMediaPlayer) {
        this.mediaPlayer = iMediaPlayer;
    }

    @Override
    public void showCompletion(boolean force) {
        scheduleAutoHide(false);
        setLoadingVisible(false);
        // The message is shown only when force is true; otherwise it is hidden together with the
        // controls.
        ViewUtils.setVisibility(messageText, force ? VISIBLE : GONE);
        ViewUtils.setVisibility(loadingBar, GONE);
        ViewUtils.setVisibility(controlBar, GONE);
        ViewUtils.setVisibility(lockButton, GONE);
    }

    @Override
    public void setLockState(boolean locked, boolean animated) {
        lockButton.setImageResource(locked ? R.mipmap.z : R.mipmap.y);
        // The lock button appears only when animated is true and neither the replay panel nor the
        // message is visible; in every other case it is hidden, while its icon is updated
        // regardless.
        if (animated && replayPanel.getVisibility() != View.VISIBLE && messageText.getVisibility() != View.VISIBLE) {
            ViewUtils.setVisibility(lockButton, VISIBLE);
        } else {
            ViewUtils.setVisibility(lockButton, GONE);
        }
    }

    @Override
    public void scheduleAutoHide(boolean auto) {
        // Removing first means repeated calls restart the five-second window rather than stacking
        // several hide tasks.
        if (auto) {
            removeCallbacks(hideControlsTask);
            postDelayed(hideControlsTask, 5000);
        } else {
            removeCallbacks(hideControlsTask);
        }
    }

    /**
     * Clicks are delivered to the ProgressListener set, not to a separate click listener set.
     */
    private void dispatchClick(View view) {
        for (ProgressListener listener : progressListeners.keySet()) {
            listener.onViewClick(view);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the texture is forwarded; each size argument is passed as 0, so callbacks must not
        // rely on those values.
        for (SurfaceCallback callback : surfaceCallbacks.keySet()) {
            callback.onSurfaceAvailable(surface, 0, 0);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        for (SurfaceCallback callback : surfaceCallbacks.keySet()) {
            callback.onSurfaceSizeChanged(surface, 0, 0, 0);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Callbacks are notified before returning true, which tells TextureView to release the
        // SurfaceTexture itself, so no callback may keep rendering to it afterwards.
        for (SurfaceCallback callback : surfaceCallbacks.keySet()) {
            callback.onSurfaceDestroyed(surface);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Delegates unchanged to RelativeLayout; the texture size is set in setVideoSize, not
        // during measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
