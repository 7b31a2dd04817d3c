/*
 * Hosts one video player: a RelativeLayout that inflates the player layout, renders through either
 * a TextureView or a SurfaceView chosen once in init, and draws the overlays around it (seek bar,
 * pause button, title, mute icon, share/replay and retry tips, bitrate picker, full-screen action
 * bar). A controller drives it through the VideoPlayerView setters, and user input flows back out:
 * clicks pass through clickListener to dispatchClick, and seek, click and double-tap events fan
 * out to every registered SeekBarListener. Touches on the root view go to a GestureDetector for
 * taps and to onTouch's own slop logic for swipes, which are reported to a weakly held
 * RenderSwipeCallback. The fields displayMode, fullScreen, muted and flags are read by most
 * visibility setters, so setLayoutType and setFlags need to run before those setters for them to
 * act on the current mode. Root taps and swipes arrive only after setupRootTouchListener has been
 * called.
 */
package com.ss.android.application.article.video;

import android.annotation.SuppressLint;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.video.facade.service.image.ImageStyler;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.DoubleTapGuide;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.data.CountHolder;
import com.ss.android.application.article.data.ValueHolder;
import com.ss.android.application.article.share.base.ShareActionOptions;
import com.ss.android.application.article.share.base.ShareActionsManager;
import com.ss.android.application.article.share.base.ShareServiceLocator;
import com.ss.android.application.article.share.helper.ShareIconBinder;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.bitrate.VideoQualityInfo;
import com.ss.android.application.article.video.view.BitrateChoiceView;
import com.ss.android.application.article.video.view.VideTimeMoveIndicatorView;
import com.ss.android.application.article.video.view.VideoTipLayout;
import com.ss.android.application.article.video.view.VideoTouchMoveIndicatorView;
import com.ss.android.application.article.video.view.VideoUserActionFullScreenView;
import com.ss.android.application.article.video.view.VideoUserActionView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.request.ImageOption;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSViewPager;
import com.ss.android.uilib.guide.UserGuideFloatingView;
import com.ss.android.uilib.sliding.PagerEnabledSlidingPaneLayout;
import com.ss.android.uilib.textureview.TextureVideoView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements View.OnTouchListener for its own root view: setupRootTouchListener registers this
 * instance, so onTouch below receives every touch on R.id.root_view.
 */
public class NativeRenderView extends RelativeLayout implements View.OnTouchListener,VideoPlayerView {
    static final String TAG = NativeRenderView.class.getSimpleName();
    protected SeekBar seekBar;
    protected SSImageView pauseButton;
    protected ProgressBar secondProgressBar;
    protected SSImageView bgImage;
    protected VideoTipLayout shareReplayLayout;
    protected TextureVideoView textureView;
    protected SurfaceView surfaceView;
    protected TextView titleView;
    protected LinearLayout bottomBarContainer;
    protected VideTimeMoveIndicatorView timeMoveIndicator;
    //是否正在被拖动，用于定时更新的判断，防止用户拖动进度条时视频同时播放带来的该受体验的问题
    boolean seekTracking = false;
    /**
     * Set only through setLayoutType; read by the control setters, the edge check in onTouch and
     * the headset receiver.
     */
    protected boolean fullScreen = false;

    private VideoSurfaceListener textureListener;
    private IMediaPlayer mediaPlayer;

    private View progressBarView;
    private ImageView fullscreenButton;

    private SurfaceCallbackRegistry surfaceCallback;
    /**
     * Last value passed to setMuteIcon; setProgressVisible and setVideoFullscreenBtn read it to
     * decide whether the mute icon stays on screen when the bottom bar hides.
     */
    private boolean muted = false;
    View rootView;
    private View bottomBar;
    private Group bottomBarGroup;
    private TextView timeElapsed;
    private TextView timeRemain;
    View doubleTapTip;
    //用来开关所有视频浮层
    View coverBg;
    /**
     * Set by setVideoOritation and read only when init(Context, EventParamHelper,
     * ArticleEventListener) builds the full-screen bar, so it has to be set before that call to
     * take effect.
     */
    private boolean orientation = true;
    private View soundEnableWrapper;
    SSImageView soundEnableNormal;
    VideoTipLayout errorRetryLayout;
    LinearLayout retryLayoutBg;
    View nextVideoLayout;
    View shareLayout;
    private View nextVideoCloseView;
    private View nextVideoPlayView;
    ImageView videoBackButton;
    View fullscreenTitleLayout;
    private ImageView fullscreenBackButton;
    private TextView fullscreenTitle;
    private SSImageView fullscreenSettingButton;
    private ImageView rightCloseButton;
    private VolumeWaveView volumeIcon1;
    private VolumeWaveView volumeIcon2;
    private VolumeWaveView volumeIcon3;
    private VolumeWaveView volumeIcon4;

    View bitrateView;
    private View videoSettingView;

    private View feedMoreView;
    /**
     * Stays -1 until setLayoutType. The code branches on the values 1, 6, 8, 9 and 11: 11 keeps
     * the info layer and the full-screen setting button hidden, and 1 is the only other mode in
     * which the mute icon and the sound-enable hint can appear.
     */
    private int displayMode = -1;
    protected boolean useSurfaceView = false;
    /**
     * -1 means no headset broadcast has arrived since the receiver was registered; the first one
     * only records the current plug state, and only later changes react.
     */
    int headsetState = -1;

    private Map<VideoPlayerView.PlayerEventListener, Object> playerEventListeners;
    /**
     * Used as a set, each listener mapped to itself, so adding the same listener twice keeps one
     * entry; listeners are notified in the map's iteration order, not in the order they were
     * added.
     */
    Map<VideoFullscreenController.SeekBarListener, Object> seekBarListeners;

    /**
     * Held weakly so this view does not keep the callback's owner alive; onTouch dereferences it
     * on every event and simply skips the calls once it has been collected.
     */
    private WeakReference<VideoPlayerView.RenderSwipeCallback> swipeCallbackRef;
    private boolean horizontalSwipeEnabled = false;
    private boolean verticalSwipeEnabled = false;

    /**
     * touchSlop is the platform's scaled distance a finger must move before onTouch treats it as a
     * drag; edgeSlop is 20 dp in pixels, set in init.
     */
    private int touchSlop, edgeSlop;
    //下面是swipe callback 要用到的中间变量
    private int downX, downY;
    private boolean dragStarted, horizontalDrag; //dragstarted在超过touchslop后为true
    private boolean gestureConsumed; //用来表示该手势是否已经被GestureDetector处理过，true的话后面就不交给gesturedetector了
    private GestureDetector gestureDetector;
    /**
     * Share items shown in the full-screen bar; onDetach clears the ParaInfo that init(Context,
     * ...) set on each of them.
     */
    private List<DetailActionItem2> shareActions = new ArrayList<>();

    private Article article;
    private SSImageView muteIcon;
    private ViewStub muteTipStub;
    private UserGuideFloatingView guideView;
    private VideoTouchMoveIndicatorView touchMoveIndicator;

    /**
     * Non-null only between init(Context, EventParamHelper, ArticleEventListener) and onDetach;
     * refresh, setProgressVisible and onDoubleTap check it before use.
     */
    VideoUserActionView fullscreenView;


    public NativeRenderView(Context context) {
        super(context);
        init(context);
    }

    public NativeRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void refresh() {
        // the full-screen bar exists only while a played video is in full screen
        if (fullscreenView != null) {
            fullscreenView.bindArticle(article);
        }
    }

    @Override
    public void setInfoLayerVisible(boolean visible) {
        // Mode 11 overrides the argument, so in that mode setProgressVisible(true) still leaves
        // the setting and more buttons hidden.
        if (displayMode == 11) {
            visible = false;
        }
        ViewUtils.setVisible(videoSettingView, visible);
        ViewUtils.setVisible(feedMoreView, visible);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        ServiceManager.getServiceOrNull(LocaleService.class).initLocales(context);
        // Attaches the chosen layout to this view; every findViewById below depends on it, and
        // views that are not null-checked must exist in that layout.
        inflate(getContext(), getLayout(), this);

        textureView = findViewById(R.id.texture_view);
        textureListener = new VideoSurfaceListener();
        textureView.setSurfaceTextureListener(textureListener);
        surfaceView = findViewById(R.id.surface_view);
        surfaceCallback = new SurfaceCallbackRegistry();
        surfaceView.getHolder().addCallback(surfaceCallback);

        // Either the feature flag or the app preference selects the SurfaceView; the choice is
        // fixed for this view's lifetime and decides getPlayerView, isAvailable and which registry
        // setPlayerEventListener fills.
        useSurfaceView = ServiceManager.getServiceOrNull(FeatureFlags.class).isSurfaceViewEnabled() || (AppData.getInstance().isSurfaceViewPreferred());
        if (useSurfaceView) {
            ViewUtils.updateVisibility(surfaceView, VISIBLE);
            ViewUtils.updateVisibility(textureView, GONE);
        } else {
            ViewUtils.updateVisibility(surfaceView, GONE);
            ViewUtils.updateVisibility(textureView, VISIBLE);
        }

        timeElapsed = findViewById(R.id.time_elapsed);
        timeRemain = findViewById(R.id.time_remain);

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBarGroup = findViewById(R.id.bottom_bar_group);

        coverBg = findViewById(R.id.cover_bg);

        initSeekBar();

        soundEnableWrapper = findViewById(R.id.sound_enable_wrapper);
        soundEnableNormal = findViewById(R.id.sound_enable_normal_video);
        // The wrapper receives the click; clickListener then reports it as a click on
        // soundEnableNormal when that hint is visible, and as a root tap otherwise.
        soundEnableWrapper.setOnClickListener(clickListener);

        muteIcon = findViewById(R.id.ic_mute);
        if (muteIcon != null) {
            muteIcon.setOnClickListener(clickListener);
        }
        muteTipStub = findViewById(R.id.video_mute_tip_stub);

        fullscreenButton = findViewById(R.id.fullscreen_btn);
        fullscreenButton.setOnClickListener(clickListener);

        pauseButton = findViewById(R.id.pause_video);

        touchMoveIndicator = findViewById(R.id.mp4_media_touch_move_indicator_view);
        timeMoveIndicator = findViewById(R.id.mp4_media_time_move_indicator_view);
        pauseButton.setOnClickListener(clickListener);

        progressBarView = findViewById(R.id.progress_bar);
        secondProgressBar = findViewById(R.id.second_progessbar);

        titleView = findViewById(R.id.title);

        errorRetryLayout = findViewById(R.id.error_retry);
        retryLayoutBg = findViewById(R.id.retry_layout_bg);
        // The retry tip reuses the share/replay background and is hidden again by its own click in
        // clickListener.
        errorRetryLayout.setContent(R.drawable.video_share_to_reply_bg, R.drawable.vector_ic_refresh, R.string.video_error_tip);
        errorRetryLayout.setOnClickListener(clickListener);

        shareReplayLayout = findViewById(R.id.share_layout_replay);
        if (shareReplayLayout != null) {
            shareReplayLayout.setContent(R.drawable.video_share_to_reply_bg, R.drawable.vector_ic_video_replay, R.string.replay);
            shareReplayLayout.setOnClickListener(clickListener);
        }
        initNextVideoViews();

        // Concurrent maps let a listener be added while a dispatch loop is iterating, without a
        // ConcurrentModificationException.
        playerEventListeners = new ConcurrentHashMap<>();
        seekBarListeners = new ConcurrentHashMap<>();
        bgImage = findViewById(R.id.bg_image);

        videoBackButton = findViewById(R.id.video_back);
        videoBackButton.setOnClickListener(clickListener);

        fullscreenTitleLayout = findViewById(R.id.video_fullscreen_title_layout);
        fullscreenBackButton = findViewById(R.id.video_fullscreen_back);
        fullscreenTitle = findViewById(R.id.video_fullscreen_title);
        fullscreenSettingButton = findViewById(R.id.fullscreen_video_setting);
        fullscreenSettingButton.setOnClickListener(clickListener);

        fullscreenBackButton.setOnClickListener(clickListener);

        rightCloseButton = findViewById(R.id.video_right_close);
        rightCloseButton.setOnClickListener(clickListener);
        volumeIcon1 = findViewById(R.id.volume_icon_1);
        volumeIcon2 = findViewById(R.id.volume_icon_2);
        volumeIcon3 = findViewById(R.id.volume_icon_3);
        volumeIcon4 = findViewById(R.id.volume_icon_4);
        videoSettingView = findViewById(R.id.video_setting);
        videoSettingView.setOnClickListener(clickListener);
        feedMoreView = findViewById(R.id.feed_video_info_more);
        feedMoreView.setOnClickListener(clickListener);

        bottomBarContainer = (LinearLayout) findViewById(R.id.bottom_bar_container);
        shareLayout = findViewById(R.id.share_layout);
        initShareLayout();

        // The bitrate views are declared at the end of the class but bound here, after inflation.
        bitrateIcon = (TextView) findViewById(R.id.bitrate_icon);
        bitrateIcon.setOnClickListener(clickListener);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press disabled the detector reports only taps and double taps; the listeners'
        // onLongClick is reached through dispatchDoubleTap instead.
        gestureDetector.setIsLongpressEnabled(false);
        // in fullscreen, moves that start near the top or right edge are ignored
        edgeSlop = (int) ViewUtils.dipToPixels(context, 20);

        bitrateLayout = (LinearLayout) findViewById(R.id.bitrate_layout);
        bitrateInfo = (TextView) findViewById(R.id.bitrate_info);
        resolutionInfo = (TextView) findViewById(R.id.resolution_info);

        // Alternate UI hides the same controls at construction that setLayoutType hides for mode
        // 11.
        if (AppConstants.alternateUi) {
            fullscreenSettingButton.setVisibility(GONE);
            setInfoLayerVisible(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            disallowParentSwipe(NativeRenderView.this, true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        disallowParentSwipe(NativeRenderView.this, false);
                        break;
                }
                return false;
            }
        };
    }

    /**
     * seekTracking is true between start and stop of a drag, so updateProgress does not move the
     * thumb under the finger; every registered listener receives each of the three callbacks.
     */
    private void initSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        seekBar.setOnTouchListener(getOnTouchListener());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug(TAG, "onSeekProgressChanged progress: " + progress + " fromUser: " + fromUser);

                for (VideoFullscreenController.SeekBarListener l : seekBarListeners.keySet()) {
                    l.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTracking = true;
                Logger.debug(TAG, "onStartTrackingTouch");
                for (VideoFullscreenController.SeekBarListener l : seekBarListeners.keySet()) {
                    l.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTracking = false;
                for (VideoFullscreenController.SeekBarListener l : seekBarListeners.keySet()) {
                    l.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * The next-video views are optional in the layout, so each one is wired only if found.
     */
    private void initNextVideoViews() {
        nextVideoLayout = findViewById(R.id.next_video_layout);
        if (nextVideoLayout != null) {
            nextVideoLayout.setOnClickListener(clickListener);
        }

        nextVideoCloseView = findViewById(R.id.next_video_close);
        if (nextVideoCloseView != null) {
            nextVideoCloseView.setOnClickListener(clickListener);
        }

        nextVideoPlayView = findViewById(R.id.next_video_play);
        if (nextVideoPlayView != null) {
            nextVideoPlayView.setOnClickListener(clickListener);
        }

    }

    /**
     * Rebuilt at construction and on every setArticle. A null list (sharing disabled) or an empty
     * one hides the container and its title. Otherwise the list is cut to four items and one more
     * item, type 7, is appended: six available actions give four plus the extra one, five icons.
     */
    private void initShareLayout() {
        if (shareLayout == null)
            return;
        LinearLayout container = (LinearLayout) shareLayout.findViewById(R.id.share_layout_container);
        ShareActionsManager manager = ShareServiceLocator.getService();
        List<DetailActionItem2> actionItems = getShareActionList();
        int size;
        if (actionItems != null) {
            container.setVisibility(VISIBLE);
            container.removeAllViews();
            shareLayout.findViewById(R.id.share_layout_title).setVisibility(VISIBLE);
            // Caps the article's own share targets at four before the extra item is added.
            if (actionItems.size() > 4) {
                actionItems = actionItems.subList(0, 4);
            }

            if (actionItems.size() == 0) {
                container.setVisibility(GONE);
                shareLayout.findViewById(R.id.share_layout_title).setVisibility(GONE);
                return;
            }
            actionItems.add(manager.getActionItem(7));
            for (DetailActionItem2 item : actionItems) {
                // Icons are 48 dp in the alternate UI and 40 dp otherwise, with the glyph at half
                // that size; for 40 dp, createShareIcon pads (40 - 20) / 2 = 10 dp on each side.
                if (AppConstants.alternateUi) {
                    size = 48;
                } else {
                    size = 40;
                }
                View shareIcon = createShareIcon(item, size / 2, size);
                if (shareIcon == null) continue;
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams((int) ViewUtils.dpToPx(getContext(), size),
                                (int) ViewUtils.dpToPx(getContext(), size));
                params.leftMargin = (int) ViewUtils.dpToPx(getContext(), 8);
                params.rightMargin = (int) ViewUtils.dpToPx(getContext(), 8);
                container.addView(shareIcon, params);
            }
        } else {
            container.setVisibility(GONE);
            shareLayout.findViewById(R.id.share_layout_title).setVisibility(GONE);
        }
    }

    /**
     * Type 8 items and items without an icon resource are drawn by ShareIconBinder; the rest load
     * their icon URL with the vector resource as placeholder and padding converted from dp. The
     * item is stored as the tag, so listeners that receive the click through dispatchClick can
     * tell which share target was tapped.
     */
    private View createShareIcon(DetailActionItem2 item, int iconSize, int size) {
        SSImageView iconButton = new SSImageView(getContext());
        if (item.getType() == 8 || item.getIconRes() <= 0) {
            ServiceManager.getServiceOrNull(ShareIconBinder.class).bindIcon(iconButton, item, (size - iconSize) / 2);
        } else {
            int padding = (int) ViewUtils.dpToPx(iconButton.getContext(), (size - iconSize) / 2);
            iconButton.setPadding(padding, padding, padding, padding);
            ImageLoaderServiceManager.getDefaultLoader().with(iconButton)
                    .load(item.getIconUrl()).option(new ImageOption())
                    .placeholder(VectorDrawableCompat.create(getContext().getResources(), item.getIconRes(), null))
                    .into(iconButton);
            iconButton.setBackgroundResource(item.getBackgroundRes());
        }
        iconButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconButton.setTag(item);
        iconButton.setOnClickListener(clickListener);
        return iconButton;
    }

    /**
     * Returns null, not an empty list, when the built share options disable sharing; both callers
     * treat null as nothing to show.
     */
    private List<DetailActionItem2> getShareActionList() {
        ShareActionsManager manager = ShareServiceLocator.getService();
        ShareActionOptions shareActionOptions = ArticleListUtils.buildShareInfo(article, "facebook_story");
        if (shareActionOptions.extra.isEnableShare()) {
            return manager.getActionItems(shareActionOptions);
        }
        return null;
    }

    /**
     * onSingleTapConfirmed fires only after the double-tap timeout and is treated as a tap on the
     * root view; onSingleTapUp returns false so the first half of a possible double tap does not
     * mark the gesture as consumed in onTouch.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            clickListener.onClick(rootView);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // In full screen the action bar decides alone; otherwise the SeekBarListeners get the
            // double tap, and when none of them handles it the tap falls back to a root click,
            // which toggles the controls like a single tap.
            if (fullScreen && fullscreenView != null) {
                return fullscreenView.handleDoubleTap(NativeRenderView.this);
            }
            if (dispatchDoubleTap(NativeRenderView.this)) {
                return true;
            }
            clickListener.onClick(rootView);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

    /**
     * Applies the local effect of a click by view id and then forwards the view to every
     * SeekBarListener through dispatchClick. Share icons have no id, so they fall through to
     * dispatchClick with their item as tag. A root tap is forwarded only when handleRootClick
     * returns true.
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            if (v.getId() == R.id.root_view) {
                if (!handleRootClick()) {
                    return;
                }
            } else if (v.getId() == R.id.pause_video) {
                // only dispatched to the listeners below
            } else if (v.getId() == R.id.replay_btn || v.getId() == R.id.share_layout_replay) {
                // Restores the gradient that setReplayVisible removed, then hides the title,
                // controls and share tip so playback starts clean.
                if (titleView != null) {
                    titleView.setBackgroundResource(R.drawable.black_desc_gradient);
                    ViewUtils.setVisibility(titleView, GONE);
                }
                setControlsVisible(false);
                setControlsAutoHide(false);
                ViewUtils.setVisibility(shareLayout, GONE);
            } else if (v.getId() == R.id.error_retry) {
                ViewUtils.setVisibility(retryLayoutBg, GONE);
                ViewUtils.setVisibility(errorRetryLayout, GONE);
            } else if (v.getId() == R.id.next_video_close || v.getId() == R.id.next_video_play) {
                // Listeners are removed before cancel because cancel invokes onAnimationEnd, which
                // would otherwise run its end action.
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                    animator = null;
                }
                ViewUtils.setVisibility(nextVideoLayout, GONE);
                ViewUtils.setVisibility(shareLayout, VISIBLE);
                ViewUtils.setVisibility(videoBackButton, VISIBLE);
            } else if (v.getId() == R.id.video_back) {
                // only dispatched to the listeners below
            } else if (v.getId() == R.id.bitrate_icon) {
                // Controls, cover and pause button are hidden so the bitrate picker is the only
                // layer over the video.
                setControlsVisible(false);
                ViewUtils.setVisibility(coverBg, GONE);
                ViewUtils.setVisibility(pauseButton, GONE);
                showBitrateChoice();
            } else if (v.getId() == R.id.sound_enable_wrapper) {
                // With the sound hint on screen the click is reported as a click on the hint
                // itself and the root toggle is skipped.
                if (ViewUtils.isVisible(soundEnableNormal)) {
                    dispatchClick(soundEnableNormal);
                    return;
                } else {
                    if (!handleRootClick()) {
                        return;
                    }
                }
            }
            dispatchClick(v);
        }
    };

    /**
     * True only when every bit of flag is set: flags 3 gives true for 1, flags 2 gives false.
     */
    private boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Bit 1 keeps the title hidden; setTitleVisible and updateTitleVisibility both honour it.
     */
    private int flags;

    /**
     * Only hides: clearing bit 1 later does not bring the title back until setTitleVisible(true)
     * runs.
     */
    private void updateTitleVisibility() {
        if (hasFlag(1)) {
            ViewUtils.updateVisibility(titleView, GONE);
        }
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
        updateTitleVisibility();
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public void setVideoSize(final int videoWidth, final int videoHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }

        final int viewWidth, viewHeight;
        // MATCH_PARENT has no size in the params, so the current laid-out size is used instead;
        // before layout that is 0.
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            viewWidth = getWidth();
        } else {
            viewWidth = params.width;
        }

        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            viewHeight = getHeight();
        } else {
            viewHeight = params.height;
        }

        //do scale only when video size and surface view size are valid
        if (videoWidth > 0 && videoHeight > 0) {
            final float viewRatio = (float) viewWidth / viewHeight;
            final float videoRatio = (float) videoWidth / videoHeight;
            final boolean fillWidth = videoRatio > viewRatio;

            int renderWidth, renderHeight;
            if (fillWidth) { //fill the width
                renderWidth = viewWidth;
                renderHeight = (int) (renderWidth / videoRatio);
            } else { //fill the height
                renderHeight = viewHeight;
                renderWidth = (int) (renderHeight * videoRatio);
            }

            // Before layout a side of 0 makes one render dimension 0, and this guard then leaves
            // the size untouched.
            if (renderWidth > 0 && renderHeight > 0) {
                try {
                    // Any exception from resizing is discarded and the previous render size stays.
                    setRenderSize(renderWidth, renderHeight);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Resizes only the active player view, not this container, so black bars are the space left
     * around it.
     */
    public void setRenderSize(int width, int height) {
        ViewUtils.setSize(getPlayerView(), width, height);
    }

    @Override
    public void setPlayerEventListener(VideoPlayerView.PlayerEventListener l) {
        textureListener.clearListeners();
        surfaceCallback.clearListeners();
        if (!useSurfaceView) {
            textureListener.addListener(l);
        } else {
            surfaceCallback.addListener(l);
        }
    }

    @Override
    public void setSeekBarListener(VideoFullscreenController.SeekBarListener l) {
        // Despite the name this adds to the set; the listener also receives clicks and double
        // taps.
        seekBarListeners.put(l, l);
    }

    @Override
    public void setRenderSwipeCallback(VideoPlayerView.RenderSwipeCallback callback) {
        if (callback == null) {
            swipeCallbackRef = null;
        } else {
            swipeCallbackRef = new WeakReference<>(callback);
        }
    }

    @Override
    public void setSwipeEnabled(boolean horizontalSwipeEnabled, boolean verticalSwipeEnabled) {
        this.horizontalSwipeEnabled = horizontalSwipeEnabled;
        this.verticalSwipeEnabled = verticalSwipeEnabled;
    }

    @Override
    public void setControlsVisible(boolean show) {
        if (show) {
            hideDoubleTapTip();
        }
        boolean showBottom = show && (!(shareLayout != null && shareLayout.getVisibility() == VISIBLE)
                && !(errorRetryLayout.getVisibility() == VISIBLE));//如果出现重试，分享的tips，底bar不显示
        setProgressVisible(showBottom);

        // Mode 6 ignores the back button; other modes except 8, 9 and 11 keep the title hidden
        // while the back button is visible, and those three never show it here.
        if (displayMode == 6) {
            setTitleVisible(show && !fullScreen);
        } else if (displayMode != 8 && displayMode != 9 && displayMode != 11) {
            setTitleVisible(show && videoBackButton.getVisibility() != VISIBLE && !fullScreen);
        } else {
            setTitleVisible(false);
        }

        ViewUtils.setVisibility(fullscreenTitleLayout, show && fullScreen ? VISIBLE : GONE);
        if (fullScreen && (displayMode == 9 || displayMode == 11)) {
            // show is false here, so setFullscreenTitleVisible does not read article.
            setFullscreenTitleVisible(false);
        }
    }

    @Override
    public void setTitleVisible(boolean show) {
        if (show) {
            hideDoubleTapTip();
        }
        if (!hasFlag(1))
            ViewUtils.setVisibility(titleView, show ? VISIBLE : GONE);
    }

    @Override
    public boolean tryShowDoubleTapTip(View target) {
        boolean isChild = target == null;
        if (target != null) {
            ViewParent parent = this.getParent();
            while (parent != null && parent instanceof ViewGroup && parent != target) {
                parent = parent.getParent();
            }
            isChild = parent == target;
        }

        if (isChild) {
            int hintTimeoutMs = DoubleTapGuide.getInstance().getDelayMillis();
            showDoubleTapTip(hintTimeoutMs);
        }
        return isChild;
    }

    @Override
    public void setLoadingVisible(boolean loading) {
        ViewUtils.setVisibility(progressBarView, loading ? VISIBLE : GONE);
        if (loading) {
            ViewUtils.setVisibility(pauseButton, GONE);
        }
    }

    @Override
    public void setReplayVisible(boolean showWhenFinished) {
        setControlsAutoHide(false);
        setLoadingVisible(false);
        setProgressVisible(false);
        ViewUtils.setVisibility(coverBg, GONE);
        ViewUtils.setVisibility(pauseButton, GONE);
        if (titleView != null) {
            titleView.setBackgroundResource(0);
        }
        ViewUtils.setVisibility(titleView, GONE);
        ViewUtils.setVisible(shareLayout, showWhenFinished);
    }


    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }

        if (fullscreenTitle != null) {
            fullscreenTitle.setText(title);
        }
    }

    @Override
    public void updateProgress(long mediaTimePosition, long mediaTimeDuration, int second) {
        int progress = 0;
        if (mediaTimeDuration > 0) {
            progress = (int) (1000 * mediaTimePosition / mediaTimeDuration);
        }
        // The main bar skips updates during a drag; the mini bar below is updated regardless.
        if (seekBar != null && !seekTracking) {
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(second * 10);
        }

        if (secondProgressBar != null) {
            secondProgressBar.setProgress(progress);
            secondProgressBar.setSecondaryProgress(second * 10);
        }

        if (timeElapsed != null) timeElapsed.setText(StringUtils.milliSecondsToTimer(mediaTimePosition));
        // timeRemain is given the full duration, not the difference to the position.
        if (timeRemain != null) timeRemain.setText(StringUtils.milliSecondsToTimer(mediaTimeDuration));
    }

    @Override
    public void setMiniProgressVisible(boolean show2ndProgressBar) {
        ViewUtils.setVisibility(secondProgressBar, show2ndProgressBar ? VISIBLE : GONE);
    }

    /**
     * Must be called before root taps or swipes reach onTouch; the root view is looked up once and
     * later calls reuse it.
     */
    public void setupRootTouchListener() {
        if (rootView == null) rootView = findViewById(R.id.root_view);
        if (rootView != null) {
            rootView.setOnTouchListener(this);
        }
    }

    /** The first frame is on screen: the cover under the video goes. */
    public void onFirstFrame() {
        ViewUtils.setVisibility(coverBg, GONE);
    }

    @Override
    public void setVideoBackgroundDrawable(Drawable drawable) {
        bgImage.setImageDrawable(drawable);
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        // The value goes to setImageResource, so it has to be a resource id rather than a color
        // value.
        bgImage.setImageResource(color);
    }

    @Override
    public void setCoverImage(String url, DrawableCallback callback) {
        bgImage.withCallback(callback).placeholder(Integer.valueOf(0)).load(url);
    }

    @Override
    public void setLayoutType(int displayMode, boolean fullScreen) {
        this.displayMode = displayMode;
        this.fullScreen = fullScreen;
        if (this.displayMode == 11) {
            fullscreenSettingButton.setVisibility(GONE);
            setInfoLayerVisible(false);
        }
        if (!this.fullScreen) {
            timeMoveIndicator.setVisibility(INVISIBLE);
        }
        if (fullScreen) {
            registerHeadsetReceiver();
        } else {
            unregisterHeadsetReceiver();
        }
    }

    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean headsetRegistered = false;

    private void registerHeadsetReceiver() {
        if (headsetRegistered) return;
        // The plug broadcast is sticky, so registering delivers the current state at once;
        // resetting to -1 makes that delivery only record it.
        headsetState = -1;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        getContext().registerReceiver(headsetReceiver, intentFilter);
        headsetRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fullScreen) {
            registerHeadsetReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the context does not keep delivering to a detached view;
        // onAttachedToWindow restores it if needed.
        unregisterHeadsetReceiver();
        super.onDetachedFromWindow();
    }

    // Only a registered receiver is unregistered: unregisterReceiver throws for one that is not,
    // e.g. when full screen is left without having been entered.
    private void unregisterHeadsetReceiver() {
        if (headsetRegistered) {
            headsetRegistered = false;
            getContext().unregisterReceiver(headsetReceiver);
        }
    }

    @Override
    public void setBackButtonVisible(boolean show) {
        ViewUtils.setVisibility(videoBackButton, show ? VISIBLE : GONE);
    }

    @Override
    public void setRightCloseVisible(boolean show) {
        ViewUtils.setVisibility(rightCloseButton, show ? VISIBLE : GONE);
    }

    /** The bar under the video (R.id.bottom_bar) that the small card layout shows. */
    @Override
    public void setExtraBarVisible(boolean show) {
        ViewUtils.setVisibility(bottomBar, show ? VISIBLE : GONE);
    }

    @Override
    public void setFullscreenButtonVisible(boolean show, boolean isFullscreen) {
        ViewUtils.setVisibility(fullscreenButton, show ? VISIBLE : GONE);
        setVideoFullscreenBtn(isFullscreen);
    }

    /** Hides the seek-time and volume indicators that a drag left on screen. */
    public void resetIndicators() {
        updateTimeIndicator(false, 0, "");
        setProgressIndicatorVisible(false);
        setVolumnIndicatorVisible(false);
    }

    @Override
    public void setArticle(Article article) {
        this.article = article;
        initShareLayout();
    }

    private void setFullscreenTitleVisible(boolean show) {
        ViewUtils.setVisibility(fullscreenTitle, show ? VISIBLE : GONE);
        // When show is true, article must be set; wrap type 3 keeps the setting button hidden.
        ViewUtils.setVisibility(fullscreenSettingButton, show && article.mWrapType != 3 ? VISIBLE : GONE);
    }

    @Override
    public void setIMediaPlayer(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void setErrorVisible(boolean show) {
        setControlsAutoHide(false);
        setLoadingVisible(false);
        ViewUtils.setVisibility(retryLayoutBg, show ? VISIBLE : GONE);
        ViewUtils.setVisibility(errorRetryLayout, show ? VISIBLE : GONE);
        ViewUtils.setVisibility(progressBarView, GONE);
        setProgressVisible(false);
        ViewUtils.setVisibility(coverBg, GONE);
        ViewUtils.setVisibility(pauseButton, GONE);
    }

    @Override
    public void setProgressVisible(boolean show) {
        boolean isFullScreen = fullScreen;
        ViewUtils.setVisibility(bottomBarGroup, show ? VISIBLE : GONE);
        if (displayMode == 11) {
            if (isFullScreen) {
                ViewUtils.setVisibility(muteIcon, GONE); //在全屏模式下总是隐藏
            } else {
                ViewUtils.setVisible(muteIcon, show);
            }
        } else if (!muted && !isFullScreen && displayMode == 1) {
            ViewUtils.setVisible(muteIcon, show);
        }
        setInfoLayerVisible(show);

        if (fullscreenView != null) {
            if (show && isFullScreen && article.mWrapType != 3) {
                ViewUtils.setVisibility(fullscreenView.getView(), VISIBLE);
            } else {
                ViewUtils.setVisibility(fullscreenView.getView(), GONE);
            }
        }

        //副进度条在底bar隐藏时显示
        ViewUtils.setVisibility(secondProgressBar, show ? GONE : VISIBLE);
    }

    @Override
    public void setMuteIcon(boolean muted) {
        if (muteIcon == null) return;

        if (this.muted && !ViewUtils.isVisible(bottomBarGroup) && !muted && displayMode != 11) {
            ViewUtils.setVisible(muteIcon, false);
        }

        if (muted) {
            if (displayMode != 11)
                ViewUtils.setVisible(muteIcon, displayMode == 1 && !fullScreen);
            muteIcon.setImageResource(R.drawable.venus_vector_video_sound_off_jp);
        } else {
            muteIcon.setImageResource(R.drawable.venus_vector_video_sound_on_jp);
        }
        this.muted = muted;
    }

    @Override
    public void setSoundHintVisible(boolean applyMute) {
        if (muteTipStub == null) return;
        final UserGuideFloatingView.Option guideHolder = new UserGuideFloatingView.Option();
        guideHolder.gravity = 0;
        guideHolder.arrowDirection = 1;
        guideHolder.text = applyMute ? getContext().getString(R.string.feed_video_mute_off_tip) : getContext().getString(R.string.feed_video_mute_on_tip);
        guideHolder.offset = Float.valueOf(ViewUtils.dp(10)).intValue();
        muteTipStub.postDelayed(() -> showMuteGuide(guideHolder), 1000);
    }


    private void showMuteGuide(UserGuideFloatingView.Option guideHolder) {
        // The stub is inflated on the first call only, and the show event is sent only then; later
        // calls reuse the same floating view.
        if (guideView == null) {
            guideView = (UserGuideFloatingView) muteTipStub.inflate();
            StatisticSender.send(new EventUtils.VideoMuteTipShowEvent());

        }
        guideView.setOption(guideHolder);
        guideView.setOnClickListener(this::onGuideClick);
        // Each call posts its own dismiss, so a second hint within two seconds can be dismissed
        // early by the first call's timer.
        guideView.postDelayed(guideView::dismiss, 2000);
    }

    private void onGuideClick(View v) {
        guideView.dismiss();
    }

    @Override
    public void updatePlayButton(boolean playing, boolean showControl) {
        pauseButton.setImageResource(playing ? getPlayIcon() : getPauseIcon());
        setPauseButtonVisible(showControl);
    }

    public void setPauseButtonVisible(boolean show) {
        // Shows the button only when requested and none of the share tip, retry tip or loader is
        // visible; any of them forces it hidden.
        if (show && (!(shareLayout != null && shareLayout.getVisibility() == VISIBLE)
                && !(errorRetryLayout.getVisibility() == VISIBLE)
                && !(progressBarView.getVisibility() == VISIBLE))) {
            ViewUtils.setVisibility(pauseButton, VISIBLE);
        } else {
            ViewUtils.setVisibility(pauseButton, GONE);
        }
    }

    @Override
    public void setControlsAutoHide(boolean autoHide) {
        if (autoHide) {
            removeCallbacks(hideOverlayRunnable);
            postDelayed(hideOverlayRunnable, 2000);
        } else {
            removeCallbacks(hideOverlayRunnable);
        }
    }

    /**
     * Hides through setProgressVisible(false) so the mini progress bar returns, then hides the
     * remaining overlays directly.
     */
    private Runnable hideOverlayRunnable = new Runnable() {
        public void run() {
            setProgressVisible(false);
            ViewUtils.setVisibility(titleView, GONE);
            ViewUtils.setVisibility(coverBg, GONE);
            ViewUtils.setVisibility(pauseButton, GONE);
            ViewUtils.setVisibility(fullscreenTitleLayout, GONE);
        }
    };

    /**
     * Every registered listener receives the view; the id or tag tells them which control was
     * tapped.
     */
    void dispatchClick(View v) {
        for (VideoFullscreenController.SeekBarListener l : seekBarListeners.keySet()) {
            l.onClick(v);
        }
    }

    /**
     * Uses the listeners' onLongClick as the double-tap hook. The result is true if any listener
     * returned true; when false, onDoubleTap falls back to a root click.
     */
    public boolean dispatchDoubleTap(View v) {
        boolean handled = false;
        // every listener is notified, even after one has handled it
        for (VideoFullscreenController.SeekBarListener l : seekBarListeners.keySet()) {
            handled |= l.onLongClick(v);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean isAvailable() {
        if (!useSurfaceView) {
            return textureView != null && textureView.isAvailable();
        } else {
            return surfaceView != null && surfaceView.getHolder() != null;
        }
    }

    @Override
    public void setKeepScreenOn(boolean screen) {
        super.setKeepScreenOn(screen);
    }

    @Override
    public boolean getScreenOn() {
        return super.getKeepScreenOn();
    }

    @Override
    public void setPlaying(boolean show) {
        // The app setting gates the wave animation; with it off the four icons keep whatever
        // visibility they had.
        if (!AppData.getInstance().isVolumeWaveEnabled()) return;
        ViewUtils.setVisibility(volumeIcon1, show ? VISIBLE : GONE);
        ViewUtils.setVisibility(volumeIcon2, show ? VISIBLE : GONE);
        ViewUtils.setVisibility(volumeIcon3, show ? VISIBLE : GONE);
        ViewUtils.setVisibility(volumeIcon4, show ? VISIBLE : GONE);
    }

    @Override
    public void setSoundState(boolean show, boolean enable) {
        if (!show || displayMode != 1)
            ViewUtils.setVisibility(soundEnableNormal, GONE);
        else {
            ViewUtils.setVisibility(soundEnableNormal, VISIBLE);
            setVectorBackground(soundEnableNormal, enable ? R.drawable.venus_vector_video_sound_on : R.drawable.venus_vector_video_sound_off, getContext());
            setInfoLayerVisible(false);
        }
    }

    @Override
    public void setVideoOritation(boolean orientation) {
        this.orientation = orientation;
    }

    @Override
    public void init(Context context, EventParamHelper params, ArticleEventListener logCallBack) {
        if (context == null) return;
        onDetach();
        if (bottomBarContainer != null && article != null) {
            fullscreenView = new VideoUserActionFullScreenView(context);
            fullscreenView.setEventParamHelper(params);
            fullscreenView.setLogCallBack(logCallBack);
            fullscreenView.setTextColor(getResources().getColor(R.color.video_full_screen_action_color));
            fullscreenView.bindArticle(article);

            // Items are hidden when orientation is false or when not in full screen, so
            // setLayoutType and setVideoOritation have to run before this call.
            boolean needHideItem = !orientation || !fullScreen;

            ((VideoUserActionFullScreenView) fullscreenView).updateActionVisibility(needHideItem);
            View view = fullscreenView.getView();

            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = (int) ViewUtils.dpToPx(getContext(), 40);
            final LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(width, height);
            linearParam.bottomMargin = (int) ViewUtils.dpToPx(getContext(), 8);
            bottomBarContainer.addView(view, linearParam);
            ViewUtils.setVisibility(view, bottomBarGroup.getVisibility() == VISIBLE && article.mWrapType != 3 ? VISIBLE : GONE);


            if (shareActions != null && !shareActions.isEmpty()) {
                shareActions.clear();
            }
            shareActions = getShareActionList();
            if (shareActions != null && !AppConstants.alternateUi) {
                // Five available actions give the first two; a single action is kept as is.
                if (shareActions.size() >= 2) {
                    shareActions = shareActions.subList(0, 2);
                }
                for (DetailActionItem2 shareAction : shareActions) {
                    // A 12 dp glyph in a 24 dp cell, giving 6 dp of padding per side.
                    View shareIcon = createShareIcon(shareAction, 12, 24);
                    if (view == null) continue;
                    // Marks each item as coming from the full-screen toolbar; onDetach clears this
                    // again.
                    shareAction.setParaInfo(EventUtils.ShareButtonIds.videoFullscreenToolbarButton);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.user_action_text_icon_fix_size),
                            getResources().getDimensionPixelSize(R.dimen.user_action_text_icon_fix_size));
                    params1.leftMargin = (int) ViewUtils.dpToPx(getContext(), 4);
                    params1.rightMargin = (int) ViewUtils.dpToPx(getContext(), 4);
                    params1.gravity = Gravity.CENTER_VERTICAL;
                    ((VideoUserActionFullScreenView) fullscreenView).addShareView(shareIcon, params1);
                }
            }
        }
    }


    @Override
    public void onDetach() {
        if (fullscreenView != null && fullscreenView.getView().getParent() != null) {
            try {
                if (shareActions != null) {
                    for (DetailActionItem2 item : shareActions) {
                        item.setParaInfo(null);
                    }
                }
                ((ViewGroup) fullscreenView.getView().getParent()).removeView(fullscreenView.getView());
            } catch (Exception e) {
            }
        }

        fullscreenView = null;
    }


    @Override
    public void setVideoFullScreenSetting(boolean show) {
        // Like setFullscreenTitleVisible, reads article whenever show is true.
        ViewUtils.setVisibility(fullscreenSettingButton, show && article.mWrapType != 3 ? VISIBLE : GONE);
    }

    @Override
    public void setVideoFullscreenBtn(boolean isFullscreen) {
        fullscreenButton.setImageResource(isFullscreen ? R.drawable.vector_ic_fullscreen_exit : R.drawable.vector_ic_fullscreen);

        if (displayMode == 11) {
            ViewUtils.setVisible(muteIcon, !isFullscreen);
        } else {
            ViewUtils.setVisible(muteIcon, !isFullscreen && (muted || ViewUtils.isVisible(bottomBarGroup)) && displayMode == 1);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new gesture resets gestureConsumed; ancestor pagers and panes are blocked only when
        // some swipe direction is enabled.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (horizontalSwipeEnabled || verticalSwipeEnabled) {
                    disallowParentSwipe(this, true);
                }
                gestureConsumed = false;
                break;
        }
        // Once the detector has taken a gesture, the rest of it goes only to the detector, which
        // still needs the events to time a double tap, and swipe handling is skipped.
        if (gestureConsumed) {
            gestureDetector.onTouchEvent(event);
            return true;
        }

        // When the detector first claims the gesture, a cancel copy replaces the event below, so
        // any swipe in progress ends through the cancel branch; obtain copies it so the original
        // event is left unchanged.
        if (gestureDetector.onTouchEvent(event)) {
            gestureConsumed = true;
            event = MotionEvent.obtain(event);
            event.setAction(MotionEvent.ACTION_CANCEL);
        }

        // With both directions off, true is still returned so the root keeps receiving the gesture
        // for the detector.
        if (!horizontalSwipeEnabled && !verticalSwipeEnabled) return true;

        boolean needIntercept = false;
        VideoPlayerView.RenderSwipeCallback callback = null;
        if (this.swipeCallbackRef != null) {
            callback = swipeCallbackRef.get();
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Records the origin and clears the drag state; onSwipeStart is called even if no drag
            // follows.
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                dragStarted = horizontalDrag = false;
                if (callback != null) callback.onSwipeStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // in fullscreen, gestures starting near the top or right edge are ignored
                if (fullScreen && (downY <= edgeSlop || downX + edgeSlop > getWidth())) {
                    break;
                }

                int x = (int) event.getX();
                int y = (int) event.getY();
                int dx = x - downX;
                int dy = y - downY;
                // The drag starts once either axis exceeds touchSlop, and both deltas are shifted
                // by touchSlop toward or past zero: with touchSlop 24, dx 30 and dy 10 become 6
                // and -14. Below the slop the move is ignored.
                if (!dragStarted) {
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        dragStarted = true;
                        // The axis is chosen once from the larger delta and stays locked for the
                        // rest of the gesture.
                        horizontalDrag = Math.abs(dx) > Math.abs(dy);
                        if (dx > 0) {
                            dx -= touchSlop;
                        } else {
                            dx += touchSlop;
                        }
                        if (dy > 0) {
                            dy -= touchSlop;
                        } else {
                            dy += touchSlop;
                        }
                    } else {
                        break;
                    }
                }

                if (horizontalDrag && horizontalSwipeEnabled) {
                    // Integer division makes this true from 10 px on: dx 7 gives false, dx 12
                    // gives true.
                    needIntercept = Math.abs(dx) / 10 != 0;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    if (callback != null) callback.onSwipe(true, dx, dy);
                } else if (!horizontalDrag && verticalSwipeEnabled) {
                    needIntercept = Math.abs(dy) / 10 != 0;
                    if (callback != null) callback.onSwipe(false, dx, dy);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                } else if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // After a reported delta of at least 10 px the origin moves to the current point,
                // so later onSwipe calls receive the change since that report; smaller moves
                // accumulate until they reach it.
                if (needIntercept) {
                    downX = x;
                    downY = y;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                disallowParentSwipe(NativeRenderView.this, false);
                // onSwipeEnd is called only when a drag actually started along an enabled axis.
                if (dragStarted && callback != null && ((horizontalDrag && horizontalSwipeEnabled) || (!horizontalDrag && verticalSwipeEnabled))) {
                    callback.onSwipeEnd(horizontalDrag);
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true keeps the whole event stream on the root view.
        return true;
    }

    public void updateTimeIndicator(boolean visible, int velocity, String time) {
        if(timeMoveIndicator != null) {
            timeMoveIndicator.update(visible,velocity,time);
        }
    }

    public void setProgressIndicatorVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the indicator's layout space, so showing it again does
        // not move other views.
        ViewUtils.setVisibility(timeMoveIndicator, visible ? VISIBLE : INVISIBLE);
    }

    public void setVolumnIndicatorVisible(boolean visible) {
        ViewUtils.setVisibility(touchMoveIndicator, visible ? VISIBLE : INVISIBLE);
    }

    public void setVolumnIndicatorProgress(int percent) {
        if(touchMoveIndicator != null) {
            touchMoveIndicator.setProcess(percent);
        }
    }

    /**
     * Returns true only when controls were visible and this tap hid them; clickListener forwards
     * the root click only then. The share tip, retry tip and guide swallow the tap, and an open
     * bitrate picker or bitrate toast is closed first. With the bar visible, auto-hide is
     * cancelled, pause button, cover and controls go, and true is returned; with it hidden, all
     * come back and a two-second auto-hide is armed.
     */
    boolean handleRootClick() {

        if (shareLayout != null && shareLayout.getVisibility() == VISIBLE) {// 分享提示界面不处理，单纯处理单击行为
            return false;
        }
        if (errorRetryLayout != null && errorRetryLayout.getVisibility() == VISIBLE) { //失败界面不处理
            return false;
        }
        // 先隐藏引导层
        if (ViewUtils.isVisible(guideView)) { //如果显示了使用引导，第一次单击消除
            guideView.dismiss();
            return false;
        }

        if (bitrateView != null && bitrateView.getParent() != null) {
            hideBitrateChoice();
        } else if (resolutionToastView != null && resolutionToastView.getParent() != null) {
            hideBitrateChangedToast();
        } else {
            final boolean hide = bottomBarGroup.getVisibility() == VISIBLE;
            setControlsAutoHide(!hide);
            setPauseButtonVisible(!hide);
            ViewUtils.setVisibility(coverBg, hide ? GONE : VISIBLE);
            setControlsVisible(!hide);
            return hide;
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Null is ignored and keeps the previous choice; otherwise the icon becomes visible with the
     * parsed resolution and a trailing P, 720 giving "720P".
     */
    public void setCurrentBitrate(VideoQualityInfo bitrate) {
        if (bitrate == null) {
            return;
        }
        currentBitrate = bitrate;
        ViewUtils.setVisibility(bitrateIcon, View.VISIBLE);
        bitrateIcon.setText(String.valueOf(ResolutionParser.getInstance().parseResolution(bitrate)) + "P");
    }

    public void hideBitrateLayout(VideoQualityInfo definitionInfo) {
        ViewUtils.setVisibility(bitrateLayout, GONE);
    }

    /**
     * Lists one option per distinct resolution label, keeping the first quality item for each,
     * then reverses the order: labels 360P, 480P, 480P, 720P give 720P, 480P, 360P, and a current
     * 480 selects index 1. Portrait shows a full-width sheet at the bottom, landscape a 120 dp
     * panel on the right. Choosing the current resolution only closes the picker; another choice
     * posts a ValueHolder with the item and option count on EventBus.
     */
    void showBitrateChoice() {
        ViewUtils.setVisibility(coverBg, GONE);
        hideBitrateChoice();

        boolean orientationIsPort = getHeight() > getWidth();

        final List<BitrateChoiceView.BitrateOption> options = new ArrayList<>();
        final List<String> btitrateList = new ArrayList<>();
        int currentResolution = ResolutionParser.getInstance().parseResolution(currentBitrate);
        // article and its video must be set before the picker opens.
        for (VideoQualityInfo item : article.mVideo.urlListProvider.getQualityInfoList()) {
            String resolution = String.valueOf(ResolutionParser.getInstance().parseResolution(item)) + "P";
            if (!btitrateList.contains(resolution)) {
                btitrateList.add(resolution);
                options.add(new BitrateChoiceView.BitrateOption(resolution, item));
            }
        }
        Collections.reverse(options);
        Collections.reverse(btitrateList);

        final BitrateChoiceView bitrateView = new BitrateChoiceView(getContext());
        bitrateView.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView && v.getTag() instanceof VideoQualityInfo) {
                    hideBitrateChoice();
                    VideoQualityInfo selectedBitrate = (VideoQualityInfo) v.getTag();
                    if (ResolutionParser.getInstance().parseResolution(selectedBitrate) == ResolutionParser.getInstance().parseResolution(currentBitrate))
                        return;
                    EventBus.getDefault().post(new ValueHolder(v.getTag(), options.size()));
                }
            }
        });
        bitrateView.setOptions(orientationIsPort, options, btitrateList.indexOf(currentResolution + "P"));

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                orientationIsPort ? ViewGroup.LayoutParams.MATCH_PARENT : (int) ViewUtils.dipToPixels(getContext(), 120),
                orientationIsPort ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(orientationIsPort ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(bitrateView, layoutParams);
        this.bitrateView = bitrateView;

        // Kept invisible until the posted run, when layout has measured it and the slide can start
        // from its full height or width.
        bitrateView.setVisibility(INVISIBLE);
        bitrateView.post(new Runnable() {
            @Override
            public void run() {
                bitrateView.setVisibility(VISIBLE);
                if (orientationIsPort) {
                    ObjectAnimator.ofFloat(bitrateView, "translationY", bitrateView.getHeight(), 0).setDuration(200).start();
                } else {
                    ObjectAnimator.ofFloat(bitrateView, "translationX", bitrateView.getWidth(), 0).setDuration(200).start();
                }
            }
        });

        // The option count is posted each time the picker opens.
        EventBus.getDefault().post(new CountHolder(options.size()));
    }

    /**
     * Slides the picker out the way it came, down in portrait and right in landscape, and removes
     * it from its parent only when the 200 ms animation ends.
     */
    public void hideBitrateChoice() {
        if (bitrateView != null && bitrateView.getParent() != null) {
            TranslateAnimation animation;
            if (getHeight() > getWidth()) {
                animation = new TranslateAnimation(0, 0, 0, bitrateView.getMeasuredHeight());
            } else {
                animation = new TranslateAnimation(0, bitrateView.getMeasuredWidth(), 0, 0);
            }
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (bitrateView != null && bitrateView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) bitrateView.getParent()).removeView(bitrateView);
                    }
                    bitrateView = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bitrateView.startAnimation(animation);
        }
    }

    /**
     * Shows a 48 dp strip at the top with the number in a highlight color; the span starts at the
     * first occurrence of the number and covers its digits plus the character after them, so 800
     * colors four characters. A toast already on screen is removed first.
     */
    public void showBitrateChangedToast(int kbps) {
        TextView notificationView = new TextView(getContext());
        notificationView.setBackgroundResource(R.drawable.black_desc_gradient);
        notificationView.setTextColor(0xFFFFFFFF);
        notificationView.setTextSize(14);
        notificationView.setGravity(Gravity.CENTER);

        String textContent = getResources().getString(R.string.bitrate_changed_toast, String.valueOf(kbps));
        SpannableString spannableString = new SpannableString(textContent);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFFD900),
                textContent.indexOf(kbps + ""),
                textContent.indexOf(kbps + "") + String.valueOf(kbps).length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notificationView.setText(spannableString);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ViewUtils.dipToPixels(getContext(), 48)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        hideBitrateChangedToast();
        addView(notificationView, layoutParams);
        this.resolutionToastView = notificationView;

        notificationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the toast only if it is still the current one, so an older timer cannot
                // remove a newer toast.
                if (resolutionToastView == notificationView) {
                    hideBitrateChangedToast();
                }
            }
        }, 3000);
    }

    /**
     * Clears the field only when a toast was actually attached, so handleRootClick's check stays
     * consistent.
     */
    public void hideBitrateChangedToast() {
        if (resolutionToastView != null && resolutionToastView.getParent() != null) {
            ((ViewGroup) resolutionToastView.getParent()).removeView(resolutionToastView);
            resolutionToastView = null;
        }
    }

    private final Runnable hideDoubleTapTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideDoubleTapTip();
        }
    };
    /**
     * After the first delivery, a change in plug state while in full screen shows the time
     * indicator and, if VideoCenter reports playback, pauses by dispatching a pause-button click
     * to the listeners, as a tap would.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                int state = intent.getIntExtra("state", -1);
                if (headsetState == -1) {
                    headsetState = state;
                } else {
                    if (fullScreen && headsetState != state) {
                        timeMoveIndicator.setVisibility(VISIBLE);
                        timeMoveIndicator.update(true, 0, "");
                        if (VideoCenter.getInstance().isPlaying()) {
                            dispatchClick(pauseButton);
                        }
                    }
                    headsetState = state;
                }
            }
        }
    };

    /**
     * The tip view is looked up once. Any pending hide is cancelled so repeated calls restart the
     * timer, and the title and controls are hidden while the tip shows; hiding them does not hide
     * the tip again, since only showing does.
     */
    private void showDoubleTapTip(int delay) {
        if (doubleTapTip == null) {
            doubleTapTip = findViewById(R.id.double_tap_to_like_tip);
        }

        doubleTapTip.removeCallbacks(hideDoubleTapTipRunnable);
        doubleTapTip.setVisibility(VISIBLE);
        setTitleVisible(false);
        setControlsVisible(false);
        doubleTapTip.postDelayed(hideDoubleTapTipRunnable, delay);
    }

    void hideDoubleTapTip() {
        if (doubleTapTip != null) {
            doubleTapTip.setVisibility(GONE);
        }
    }

    /**
     * Returns the renderer chosen in init; setRenderSize resizes this view.
     */
    public View getPlayerView() {
        return useSurfaceView ? surfaceView : textureView;
    }

    /**
     * Read from the constructor through init, so an override cannot depend on the subclass's own
     * fields.
     */
    protected int getLayout() {
        FeatureFlagService featureFlagService = ServiceManager.getServiceOrNull(FeatureFlagService.class);
        if (featureFlagService.useJpLayout()) {
            return R.layout.mp4_media_layout_v460_loading_jp;

        } else {
            return R.layout.mp4_media_layout_v460_loading;
        }
    }

    /**
     * Overridable so a subclass can change the icons updatePlayButton sets.
     */
    protected int getPlayIcon() {
        return ServiceManager.getServiceOrNull(ImageStyler.class).resolveStyleRes(1);
    }

    protected int getPauseIcon() {
        return ServiceManager.getServiceOrNull(ImageStyler.class).resolveStyleRes(4);
    }

    /**
     * Walks up the ancestors: the first sliding pane found has sideslip toggled and ends the walk;
     * each pager on the way gets intercept type 2 or 0 and the walk continues, so nested pagers
     * are all affected; the walk ends at the first parent that is not a View.
     */
    public void disallowParentSwipe(View v, boolean disallow) {
        if (v == null) return;


        if (v.getParent() != null && v.getParent() instanceof PagerEnabledSlidingPaneLayout) {
            ((PagerEnabledSlidingPaneLayout) v.getParent()).setProhibitSideslip(disallow);
        } else if (v.getParent() != null && v.getParent() instanceof SSViewPager) {
            SSViewPager sSViewPager = (SSViewPager) v.getParent();
            sSViewPager.setInterceptType(disallow ? 2 : 0);
            disallowParentSwipe((View) v.getParent(), disallow);
        } else if (v.getParent() != null && v.getParent() instanceof View) {
            disallowParentSwipe((View) v.getParent(), disallow);
        }
    }

    /**
     * Skips invisible and gone views, which is why setSoundState sets visibility first; the
     * background is cleared before the new vector drawable is set.
     */
    private void setVectorBackground(View v, int resId, Context context) {
        if (v == null || v.getVisibility() == View.INVISIBLE || v.getVisibility() == GONE) {
            return;
        }
        v.setBackgroundDrawable(null);
        v.setBackgroundDrawable(VectorDrawableCompat.create(context.getResources(), resId, null));
    }

    public void setBackgroundImageAlphaValue(float alpha) {
        bgImage.setAlpha(alpha);
    }

    @Override
    public void setDuration(long duration) {
    }

    /**
     * Cancelled and cleared by clickListener when the next-video panel is closed or played.
     */
    ValueAnimator animator;
    private TextView bitrateIcon;
    private LinearLayout bitrateLayout;
    private TextView bitrateInfo;
    private TextView resolutionInfo;

    /**
     * The bitrate toast currently attached, or null; handleRootClick closes it before toggling
     * controls.
     */
    private View resolutionToastView;



    /**
     * Null until setCurrentBitrate; the bitrate picker uses it to mark the current label and to
     * ignore a choice of the same resolution.
     */
    VideoQualityInfo currentBitrate = null;
}
