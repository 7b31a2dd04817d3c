/*
 * Shows a full-screen, swipeable viewer for a list of ImageInfo pages, optionally opening with a
 * transition that grows a bitmap from an on-screen source rectangle to its displayed size.
 * showInContainer stores the key, rectangle and bar flags, then commits the fragment. onCreate
 * reads the arguments and sets transitionState to 0 (no transition) or 1 (waiting for the bitmap).
 * onCreateView builds the pager and loads the key bitmap; once it arrives, the load callback or
 * onStart runs startEnterAnimation, and animateTransition or its fallbacks reveal the pager.
 * Download progress enters through accept, passes through the handler and updates the matching
 * PageHolder in handleMessage.
 */
package com.ss.android.application.article.largeimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.i18n.business.framework.legacy.service.indexed.IndexedCallback;
import com.bytedance.i18n.business.largeimage.service.LargeImageDialogController;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.EnabledState;
import com.ss.android.ugc.view.MCImageViewTouch;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.share.base.ShareServiceLocator;
import com.ss.android.application.article.share.helper.ShareIconBinder;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.image.service.ImageDownloadListener;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.imageloader.base.callback.ImageLoadListener;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.ImageViewTouchViewPager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LargeImageFragment extends BaseFragment implements IndexedCallback<String>,
        LargeImageDialogController, ImageTransitionAnimator.TransitionListener, MessageHandler2.Callback {
    public static final String TAG;

    /**
     * Created with this fragment as its callback, so messages built in accept come back through
     * handleMessage.
     */
    private final MessageHandler2 handler = new MessageHandler2(this);

    /**
     * After onCreate with arguments this is never null: a missing or wrongly typed argument array
     * becomes an empty array.
     */
    private ImageInfo[] imageInfos = new ImageInfo[0];
    /**
     * Read from the "current_index" argument without clamping; an out-of-range value only produces
     * an empty page number text.
     */
    private int currentIndex = -1;
    /**
     * Page passed to the last onPageSelected2 call; -1 means none yet. It is not seeded from
     * currentIndex, so the first swipe after opening resets no page's zoom.
     */
    private int previousIndex = -1;
    boolean pageNumberVisible;
    private boolean bottomBarVisible;

    ImageTransitionAnimator transitionAnimator;
    /**
     * Transition progress: 0 no transition, 1 waiting for the key bitmap, 2 bitmap loaded while
     * not resumed, 3 ready to animate, 4 animating, 5 fell back to showing the pager directly.
     */
    int transitionState = 0;
    /**
     * URL given to showInContainer; onCreate tests it for emptiness and onCreateView loads it as
     * the transition bitmap.
     */
    private String imageKey;
    /**
     * Built from the key bitmap in onBitmapLoaded; set to null on load failure and in onStop, and
     * animateTransition falls back to the pager while it is null.
     */
    Drawable bitmapDrawable;
    /**
     * Thumbnail bounds in screen coordinates; animateTransition shifts a copy into the transition
     * view's parent coordinates.
     */
    private Rect sourceRect;
    private ArticleShareHelper2 shareHelper;
    /**
     * Stays null if the action sheet lookup in onCreate throws, since that exception is swallowed.
     */
    private com.ss.android.application.detailcallback.DetailActionListener imageConfig;
    /**
     * Receives close and share actions; set to null on dismiss so later clicks forward nothing.
     */
    DetailActionListener listener;

    LargeImageRootRelativeLayout rootLayout;
    View backgroundView;
    ImageViewTouchViewPager imagePager;
    View saveButton;
    TextView pageNumberView;
    private ImageView sharePic;
    private View bottomShareBar;
    private LinearLayout shareContainer;
    List<DetailActionItem2> shareActions;
    ImagePagerAdapter adapter;
    SSImageView transitionView;

    /**
     * Returns true only when the fragment in the large-image container is a LargeImageFragment and
     * it was asked to dismiss; isInstance also yields false for an empty container.
     */
    public static boolean dismissIfShown(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        Fragment fragment = fragmentManager.findFragmentById(R.id.large_image_container);
        if (LargeImageFragment.class.isInstance(fragment)) {
            ((LargeImageFragment) fragment).dismiss();
            return true;
        }
        return false;
    }

    /**
     * A null or empty list gives a fragment with no arguments, which onCreate removes straight
     * away. Otherwise, for example, three infos and index 1 become an array of length 3 plus
     * "current_index" 1.
     */
    public static LargeImageFragment newInstance(List<ImageInfo> infoList,
                                                 List<ImageInfo> postItem,
                                                 int currentIndex) {
        final LargeImageFragment fragment = new LargeImageFragment();
        if (infoList == null || infoList.size() == 0) {
            return fragment;
        }
        Bundle arguments = new Bundle();
        ImageInfo[] infoArray = new ImageInfo[infoList.size()];
        infoList.toArray(infoArray);
        arguments.putParcelableArray("image_info_array", infoArray);
        arguments.putInt("current_index", currentIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showDialog(Activity activity, FragmentManager fragmentManager, String url, Rect sourceRect, boolean pageNumberVisible, boolean bottomBarVisible) {
        showInContainer(activity, fragmentManager, R.id.large_image_container, url, sourceRect, pageNumberVisible, bottomBarVisible);
    }

    /**
     * The caller's manager is used for any other container id, and that container must already
     * exist in the layout. The fields are assigned before the transaction because onCreate and
     * onCreateView read them once it runs.
     */
    public void showInContainer(Activity activity, FragmentManager fragmentManager, int containerId, String url, Rect sourceRect, boolean pageNumberVisible, boolean bottomBarVisible) {
        if (activity == null || activity.isFinishing() || fragmentManager == null) {
            return;
        }
        // For the default container only, the activity's support manager is used, and a full-size
        // FrameLayout is added under android.R.id.content on first use.
        if (R.id.large_image_container == containerId) {
            if (activity instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            }
            ViewGroup rootLayout = activity.findViewById(android.R.id.content);
            if (rootLayout == null) {
                return;
            }
            ViewGroup container = rootLayout.findViewById(containerId);
            if (container == null) {
                // Container not exists, add one
                container = new FrameLayout(rootLayout.getContext());
                container.setId(containerId);
                container.setFitsSystemWindows(false);
                rootLayout.addView(container, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        this.pageNumberVisible = pageNumberVisible;
        this.bottomBarVisible = bottomBarVisible;

        // Without a key, onCreate takes state 0, and without a usable rect startEnterAnimation
        // falls back to showing the pager.
        this.imageKey = url;
        this.sourceRect = sourceRect;

        // replace() removes any fragment already in the container, so only one viewer is shown
        // there at a time.
        fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(containerId, this, getClass().getName()).commit();
    }

    /**
     * A no-op when the fragment is not added, so repeated calls after removal do nothing. The
     * EnabledState(false) post pairs with the EnabledState(true) posted from onCreate.
     */
    @Override
    public void dismiss() {
        if (isAdded()) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, android.R.anim.fade_out)
                    .remove(this).commit();
            EventBus.getDefault().post(new EnabledState(false));

            listener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is passed in as the TransitionListener, which is how onTransitionEnd below
        // is reached.
        transitionAnimator = new ImageTransitionAnimator(0L, 300L, this);

        Bundle arguments = getArguments();

        if (arguments != null) {
            try {
                // Any exception from the service lookup or the factory is ignored, leaving
                // imageConfig null.
                imageConfig = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(getContext());
            } catch (Exception e) {
            }

            // The hosting activity must be an AbsActivity, or this cast throws.
            shareHelper = new ArticleShareHelper2((AbsActivity) getActivity(), paramHelper, 204);

            Parcelable[] array = arguments
                    .getParcelableArray("image_info_array");
            // getParcelableArray can hand back a plain Parcelable[] that is not an ImageInfo[];
            // the isInstance check turns that into an empty array instead of a ClassCastException.
            if (ImageInfo[].class.isInstance(array)) {
                imageInfos = (ImageInfo[]) array;
            } else {
                imageInfos = null;
            }
            if (imageInfos == null) {
                imageInfos = new ImageInfo[0];
            }
            currentIndex = arguments.getInt("current_index");
            // With no key the method returns here, so the EnabledState(true) post at the end is
            // skipped in this case.
            if (TextUtils.isEmpty(imageKey)) {
                transitionState = 0;
                return;
            }
            transitionState = 1;
        } else {
            // no parameters provided, dismiss is needed.
            getFragmentManager().beginTransaction().setCustomAnimations(0, 0).remove(this).commit();
        }
        EventBus.getDefault().post(new EnabledState(true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.full_image_dlg, container,
                false/* attachToRoot */);

        rootLayout = (LargeImageRootRelativeLayout) view.findViewById(R.id.full_image_root);
        saveButton = view.findViewById(R.id.save_textview);
        pageNumberView = (TextView) view.findViewById(R.id.page_number);
        imagePager = (ImageViewTouchViewPager) view.findViewById(R.id.image_pager);
        sharePic = (ImageView) view.findViewById(R.id.share_pic);
        shareContainer = (LinearLayout) view.findViewById(R.id.share_container);
        bottomShareBar = view.findViewById(R.id.bottom_share_bar_container);

        // Items are set before setCurrentItem so the index refers to existing pages. The page
        // number is filled in directly because the change listener is attached afterwards and does
        // not see this initial selection.
        adapter = new ImagePagerAdapter(getContext());
        adapter.setItems(imageInfos);
        imagePager.setAdapter(adapter);
        imagePager.setCurrentItem(currentIndex, false/* smoothScroll */);

        updatePageNumber(currentIndex);
        populateShareButtons();

        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LargeImageFragment.this.onPageSelected2(position);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        // The share picture acts as a close control and only forwards to the listener.
        sharePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        backgroundView = view.findViewById(R.id.bg_view);
        transitionView = (SSImageView) view.findViewById(R.id.transition_view);
        // bitmapDrawable is usually null here, because onStop clears it and the load below has not
        // finished yet.
        transitionView.setImageDrawable(bitmapDrawable);

        // The instanceof test is also false when full_image_root is absent, which skips the
        // drag-to-dismiss setup.
        if (rootLayout instanceof LargeImageRootRelativeLayout) {
            rootLayout.setDraggableLargeImageHelper(new DraggableLargeImageHelper(rootLayout));
            rootLayout.setContentViewId(imagePager.getId());
            rootLayout.setBgViewId(backgroundView.getId());
            // When a drag finishes as a dismissal, onDismissed closes the viewer unless the
            // fragment has already left its activity.
            LargeImageDragListener dragListener = new LargeImageDragListener() {
                @Override
                public void onAlphaChanged(float alpha) {
                    if (!LargeImageFragment.this.isAdded()) {
                        return;
                    }
                }

                @Override
                public void onDismissed() {
                    if (!LargeImageFragment.this.isAdded()) {
                        return;
                    }

                    dismiss();
                    LargeImageFragment.this.listener = null;
                }

                @Override
                public void onRestored() {

                }
            };
            rootLayout.setOnDragListener(dragListener);
        }
        // When the context is not an Activity, or the activity is destroyed, the key bitmap is
        // never requested, so transitionState keeps the value onCreate gave it.
        if (!(getContext() instanceof Activity) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) getContext()).isDestroyed())) {
            return view;
        }

        // Make sure the full image is loaded, and then show the animation
        ImageLoaderServiceManager.getDefaultLoader()
                .with(this).asBitmap().load(imageKey).listener(new ImageLoadListener<Bitmap>() {

            @Override
            public void onLoadingStarted(Drawable startLoadingDrawable) {

            }

            // On failure the pager is shown at once. State 0 is kept so onStart still treats the
            // viewer as transition-free; any other state becomes 5.
            @Override
            public void onLoadFailed(boolean fromRam, ImageRequestInfo info) {
                bitmapDrawable = null;
                if (transitionView != null) {
                    transitionView.setImageDrawable(null);
                    transitionView.setVisibility(View.INVISIBLE);
                    setPagerVisible(true);

                    if (transitionState != 0) {
                        transitionState = 5;
                    }
                }
            }

            // When resumed the animation starts now in state 3. Otherwise the state stays 2, and
            // onStart starts the animation when it next runs.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, boolean fromRam, ImageRequestInfo info) {
                try {
                    Context ctx = getContext();
                    if (ctx != null) {
                        bitmapDrawable = new BitmapDrawable(ctx.getResources(), bitmap);
                        transitionState = 2;
                        if (isResumed()) {
                            transitionState = 3;
                            startEnterAnimation();
                        }
                    } else {
                        transitionState = 5;
                        setPagerVisible(true);
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, "", e);
                }
            }
        }).into(transitionView);

        return view;
    }

    /**
     * Requests action items for three named share channels and shows at most the first 3. Items
     * with an icon resource get 7dp padding plus their background; the others are drawn by
     * ShareIconBinder. A tap forwards a share item built from the action, tagged with the
     * immersive image button id.
     */
    private void populateShareButtons() {
        shareContainer.removeAllViews();
        final List<DetailActionItem2> items = ShareServiceLocator.getService().getActionItems(ArticleListUtils.buildShareInfo(null, "facebook_story", "whatsapp_apk", "xender"));
        shareActions = items;
        if (shareActions != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(BaseApplication.getInstance());
            for (int i = 0; i < shareActions.size() && i < 3; i++) {
                final DetailActionItem2 item = shareActions.get(i);
                SSImageView v = (SSImageView) layoutInflater.inflate(
                        R.layout.picture_share_item, shareContainer, false);
                if (item.getIconResId() > 0) {
                    int padding = (int) ViewUtils.dpToPx(getContext(), 7);
                    v.setPadding(padding, padding, padding, padding);
                    v.setImageResource(item.getIconResId());
                    v.setBackgroundResource(item.getBackgroundResId());
                } else {
                    ShareIconBinder imageBinder = ServiceManager.getServiceOrNull(ShareIconBinder.class);
                    imageBinder.bindIcon(v, item, 7);
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAction(ArticleShareHelper.buildShareItem(null, item), EventUtils.ShareButtonIds.detailImageImmersiveButton);
                        }
                    }
                });

                shareContainer.addView(v);
            }
        }
    }

    /**
     * State 0 shows the background and pager right away. Any other state hides both until the
     * transition or a fallback reveals them; state 2 means the bitmap arrived while the fragment
     * was not resumed, so the animation starts here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (transitionState == 0) {
            // no transition
            backgroundView.setVisibility(View.VISIBLE);
            setPagerVisible(true);
        } else {
            setPagerVisible(false);
            backgroundView.setVisibility(View.INVISIBLE);
            if (transitionState == 2) {
                transitionState = 3;
                startEnterAnimation();
            }
        }
    }

    /**
     * Resetting to state 0 and dropping the drawable means that after a stop, the next onStart
     * shows the pager directly instead of replaying the transition.
     */
    @Override
    public void onStop() {
        super.onStop();
        transitionView.clearAnimation();
        transitionView.setImageDrawable(null);
        bitmapDrawable = null;
        transitionState = 0;
    }

    /**
     * Posts a CloseEvent on every detach, whether the fragment left by dismiss, by drag or because
     * the activity closed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().post(new CloseEvent());
    }

    /**
     * Puts the previously selected page back to its unzoomed state. Example: swiping from page 0
     * to 1 gives oldPage 0, so the holder showing item 0 is found and zoomed back; previousIndex
     * becomes 1.
     */
    void onPageSelected2(int position) {
        if (imagePager == null) {
            return;
        }

        updatePageNumber(position);

        int oldPage = previousIndex;
        previousIndex = position;

        if (oldPage >= 0 && oldPage < adapter.getCount()) {
            // Reset previous page if necessary
            ImageInfo oldImage = adapter.getItem(oldPage);
            ImageInfo imageInfo = adapter.getItem(position);
            if (oldImage != null && imageInfo != null) {
                // scan all pages
                PageHolder holderToChange = null;
                // Only pages still attached to the pager are scanned, and holders match by object
                // identity with the old ImageInfo. If the old page was already destroyed, nothing
                // is reset.
                int count = imagePager.getChildCount();
                for (int i = 0; i < count; i++) {
                    Object tag = imagePager.getChildAt(i).getTag();
                    PageHolder holder = tag instanceof PageHolder
                            ?
                            (PageHolder) tag
                            : null;
                    if (holder != null) {
                        if (holder.info == oldImage) {
                            holderToChange = holder;
                        }
                        ImageInfo currentImage = holder.info;
                    }
                }

                // restore previous image
                if (holderToChange != null && holderToChange.imageView
                        .getDrawable() != null) {
                    holderToChange.imageView.animateZoom(1f, 300f);
                }
            }
        }
    }

    /**
     * Converts the 0-based position to "n/count". Example: position 0 with 5 items gives "1/5".
     * Position -1 or an empty adapter gives an empty text.
     */
    private void updatePageNumber(int position) {
        if (adapter == null || pageNumberView == null) {
            return;
        }
        int count = adapter.getCount();
        position += 1;
        String number;
        if (position > 0 && position <= count && count > 0) {
            number = "" + (position) + "/" + count;
        } else {
            number = "";
        }
        pageNumberView.setText(number);
    }

    /**
     * Goes through LoginGuard with the "favourite" source, so nothing is saved until the user is
     * logged in. The current item is read inside the callback, so the page shown when login
     * completes is the one downloaded.
     */
    void saveImage() {
        if (imagePager == null) {
            return;
        }

        LoginGuard loginGuard = ServiceManager.getServiceOrNull(LoginGuard.class);
        loginGuard.ensureLoggedIn((AppCompatActivity) getActivity(), "favourite", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                final int index = imagePager.getCurrentItem();
                final ImageInfo imageInfo = adapter.getItem(index);
                if (imageInfo == null) {
                    return Unit.INSTANCE;
                }
                ImageDownloadListener.NoOpImageDownloadListener mImageDownloadListener = new ImageDownloadListener.NoOpImageDownloadListener() {
                    @Override
                    public void onSuccess(File result) {
                        // The success toast names the folder holding the saved file, taken from
                        // its parent path.
                        ToastUtils.show(BaseApplication.getInstance().getString(R.string.toast_download_successful, result.getParent()), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable e) {
                        ToastUtils.show(R.string.toast_download_failed, Toast.LENGTH_SHORT);
                    }
                };
                ImageDownloadHelper.from(getContext())
                        .downloadImage(getActivity(),
                                ImageInfo.getUrlFromImageInfo(imageInfo, false), mImageDownloadListener, true);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Progress and key travel in a message so the view updates happen in handleMessage and not in
     * the caller of accept.
     */
    @Override
    public void accept(int progress, String key) {
        // 257: image download progress update
        Message message = handler.obtainMessage(257);
        message.arg1 = progress;
        message.obj = key;
        handler.sendMessage(message);
    }

    /**
     * Only message 257 is handled. The key must equal a holder's key, which getPageView sets to
     * the image's mKey plus ".dat".
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257: {
                if (imagePager == null || adapter == null) {
                    return;
                }
                int progress = msg.arg1;
                String key = null;
                if (msg.obj instanceof String) {
                    key = (String) msg.obj;
                }
                if (key == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                // Progress is clamped to 0..99, so the text never reads 100%; for example 105
                // shows "99%" and -3 shows "0%". Completion is shown instead by setLoadingState
                // hiding the progress views.
                if (progress < 0) {
                    progress = 0;
                }
                if (progress >= 100) {
                    progress = 99;
                }
                int count = imagePager.getChildCount();
                for (int i = 0; i < count; i++) {
                    Object tag = imagePager.getChildAt(i).getTag();
                    PageHolder holder = tag instanceof PageHolder
                            ?
                            (PageHolder) tag
                            : null;
                    if (holder != null) {
                        if (key.equals(holder.key)) {
                            holder.progressView.setProgress(progress);
                            holder.progressText.setText(progress + "%");
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Supplies pager pages from the items list and reuses destroyed page views. destroyItem pushes
     * views onto the front of recycledViews and instantiateItem takes from the front, and each
     * view carries its PageHolder as its tag.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        final LinkedList<View> recycledViews = new LinkedList<>();
        final List<ImageInfo> items = new ArrayList<>();
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setItems(ImageInfo[] imageInfos) {
            items.clear();
            if (imageInfos != null) {
                Collections.addAll(items, imageInfos);
            }

            notifyDataSetChanged();
        }

        public ImageInfo getItem(int position) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returning POSITION_NONE when empty makes the pager drop every page after setItems clears
         * the list; otherwise the PagerAdapter default keeps existing pages.
         */
        @Override
        public int getItemPosition(Object object) {
            if (items.isEmpty()) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * The page view itself is the key object, which is why isViewFromObject compares by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View recycled = null;
            if (recycledViews.size() > 0) {
                recycled = recycledViews.removeFirst();
            }
            View pageView = getPageView(position, recycled, container);
            container.addView(pageView);
            return pageView;
        }

        /**
         * recyclePage clears the holder's info and key, so progress messages and load callbacks
         * that arrive late no longer match this view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            if (object == null) {
                return;
            }
            View pageView = (View) object;
            container.removeView(pageView);
            recycledViews.addFirst(pageView);
            recyclePage(pageView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A holder is created and stored as the tag only for freshly inflated views; reused views
         * keep theirs. A null mKey leaves the key null, so no progress updates reach that page.
         */
        private View getPageView(int position, View convertView,
                                 ViewGroup parent) {
            View pageView;
            PageHolder holder;
            if (convertView == null) {
                holder = new PageHolder();
                pageView = inflater.inflate(R.layout.full_image_page, parent, false);
                holder.initViews(pageView, true);
                pageView.setTag(holder);
            } else {
                pageView = convertView;
                holder = (PageHolder) pageView.getTag();
            }
            ImageInfo image = items.get(position);
            holder.loaded = false;
            holder.info = image;
            holder.key = null;
            if (image.mKey != null) {
                holder.key = image.mKey + ".dat";
            }
            loadImage(holder);
            return pageView;
        }

        void recyclePage(View pageView) {
            if (pageView == null) {
                return;
            }
            Object tag = pageView.getTag();
            PageHolder holder = tag instanceof PageHolder
                    ? (PageHolder) tag
                    : null;
            if (holder == null) {
                return;
            }
            holder.info = null;
            holder.key = null;
            holder.imageView.recycle();
        }

        /**
         * Hides the image and resets progress before loading. An item with neither a remote nor a
         * local URI only hides the progress view and returns, leaving the page blank with no retry
         * button.
         */
        void loadImage(final PageHolder holder) {
            holder.imageView.setVisibility(View.GONE);
            if (holder.info == null || (holder.info.mUri == null && holder.info.mLocalUri == null)) {
                holder.progressView.setVisibility(View.GONE);
                return;
            }

            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(0f);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText("");
            holder.retryView.setVisibility(View.GONE);
            // The shared save button is disabled until a page finishes loading.
            setViewEnabled(saveButton, false);

            // Load image
            final String url = ImageInfo.getUrlFromImageInfo(holder.info, false);
            ImageLoaderServiceManager.getDefaultLoader()
                    .with(holder.imageView).load(url).placeholder(R.drawable.default_simple_image_holder_listpage)
                    .listener(new DrawableCallback() {

                        @Override
                        public void onImageLoaded(boolean failed, ImageRequestInfo info) {
                            if (failed) {
                                setLoadingState(holder, false);
                            }
                            Logger.log(TAG, "onImageLoaded");
                        }

                        @Override
                        public void onDrawableLoaded(Drawable drawable, boolean fromRam, ImageRequestInfo info) {
                            // The URL is compared again because this holder may have been rebound
                            // to another image while the request was running; a stale result is
                            // dropped.
                            if (url.equals(ImageInfo.getUrlFromImageInfo(holder.info, false))) {
                                holder.imageView.setImageDrawable(drawable);
                                setLoadingState(holder, true);
                                Logger.log(TAG, "onAfterLoad");
                                // Save is offered only for images without a local URI.
                                ViewUtils.setVisibility(saveButton, TextUtils.isEmpty(holder.info.mLocalUri) ? View.VISIBLE : View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingStarted(Drawable drawable) {

                        }
                    }).start();
        }

        /**
         * Ignored once the fragment has left its activity. On failure it hides the image and save
         * button, shows retry and a toast. On success it shows the image and enables save; the
         * save button is shared, so the last page to finish sets its state.
         */
        void setLoadingState(PageHolder holder, boolean loaded) {
            if (holder == null || !isAdded()) {
                return;
            }

            holder.progressView.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            if (!loaded) {
                ViewUtils.setVisibility(saveButton, View.GONE);
                holder.imageView.setVisibility(View.GONE);
                setViewEnabled(saveButton, false);
                ViewUtils.setVisibility(holder.retryView, View.VISIBLE);
                ToastUtils.show(R.string.image_loaded_failure, Toast.LENGTH_SHORT);
            } else {
                ViewUtils.setVisibility(saveButton, View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                setViewEnabled(saveButton, true);
            }
        }
    }

    /**
     * Holds one page's views and the image currently bound to them; info and key are null while
     * the view sits in the recycle list.
     */
    private class PageHolder {

        SSImageView gifView;
        MCImageViewTouch imageView;
        CircularProgressView progressView;
        TextView progressText;
        View retryView;

        ImageInfo info;
        String key;
        boolean loaded = false;

        /**
         * dragToClose turns on fit-to-width for the image view. A tap on the image closes the
         * viewer, and retry reloads the same holder through loadPage.
         */
        void initViews(View v, boolean dragToClose) {
            progressView = (CircularProgressView) v.findViewById(R.id.progress);
            progressText = (TextView) v.findViewById(R.id.progress_text);
            retryView = v.findViewById(R.id.retry);
            ViewUtils.setVisibility(retryView, View.GONE/* hide as default */);
            imageView = (MCImageViewTouch) v.findViewById(R.id.full_image);
            gifView = (SSImageView) v.findViewById(R.id.full_gif_image);
            imageView.gifView = gifView;
            if (dragToClose) {
                imageView.setFitToWidth(true);
            }

            ViewCompat.setLayerType(imageView, View.LAYER_TYPE_SOFTWARE, null);

            progressView.setVisibility(View.GONE);
            imageView.setMyOnClickListener(onImageClickListener);
            imageView.setDoubleTapListener(new MCImageViewTouch.DoubleTapListener() {

                @Override
                public void onDoubleTap() {
                    Log.d("tester", "double taptap");
                }
            });
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPage(PageHolder.this);
                }
            });
        }
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    void loadPage(PageHolder holder) {
        if (adapter != null) {
            adapter.loadImage(holder);
        }
    }

    /**
     * Switches between the transition view and the pager. The page number shows only with the
     * pager and pageNumberVisible set, while the bottom bar follows bottomBarVisible in both
     * cases.
     */
    void setPagerVisible(boolean visible) {
        if (visible) {
            transitionView.clearAnimation();
            transitionView.setVisibility(View.INVISIBLE);

            imagePager.setVisibility(View.VISIBLE);
            pageNumberView.setVisibility(pageNumberVisible ? View.VISIBLE : View.INVISIBLE);
            bottomShareBar.setVisibility(bottomBarVisible ? View.VISIBLE : View.INVISIBLE);
        } else {
            transitionView.clearAnimation();
            transitionView.setVisibility(View.VISIBLE);

            imagePager.setVisibility(View.INVISIBLE);
            pageNumberView.setVisibility(View.INVISIBLE);
            bottomShareBar.setVisibility(bottomBarVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Runs only in state 3. With no usable source rectangle or no bitmap it shows the pager and
     * sets state 5. If the root has no width yet, the animation waits for the first global layout,
     * and the listener removes itself so it fires once.
     */
    void startEnterAnimation() {
        if (transitionState != 3) {
            return;
        }

        if (sourceRect == null || sourceRect.width() <= 0 || sourceRect.height() <= 0
                || bitmapDrawable == null) {
            backgroundView.setVisibility(View.VISIBLE);
            setPagerVisible(true);
            transitionState = 5;
            return;
        }

        if (rootLayout.getWidth() <= 0) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        // The older method name is needed below API 16, where
                        // removeOnGlobalLayoutListener does not exist.
                        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    animateTransition();
                }
            });
        } else {
            animateTransition();
        }
    }

    /**
     * Checks again because the call may run after a deferred layout. Sets state 4, converts the
     * source rectangle into the transition view's parent coordinates, and works out the width the
     * image will have once displayed. Example: root at screen (0,75) and source left 100, top 400
     * give from at (100,325).
     */
    void animateTransition() {
        if (sourceRect == null || sourceRect.width() <= 0 || sourceRect.height() <= 0
                || bitmapDrawable == null) {
            backgroundView.setVisibility(View.VISIBLE);
            setPagerVisible(true);
            transitionState = 5;
            return;
        }

        transitionState = 4;

        Logger.log(TAG, "animateTransition: " + Thread.currentThread());

        backgroundView.setVisibility(View.VISIBLE);
        setPagerVisible(false);
        Rect from = new Rect(sourceRect);
        View rootView = (View) transitionView.getParent();
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        from.offset(-location[0], -location[1]);
        // width the image will have once displayed in the root view
        float targetWidth;
        // Examples with a 1080x1920 root: a 2000x1000 bitmap fits width, giving 1080; a 500x3000
        // bitmap fits height, giving 500*1920/3000 = 320; a 4000x4000 bitmap has xScale 0.27 below
        // yScale 0.48, so it fits width, giving 1080; a 400x300 bitmap keeps 400.
        if (bitmapDrawable.getIntrinsicWidth() > rootView.getWidth()
                && bitmapDrawable.getIntrinsicHeight() <= rootView.getHeight()) {
            // fit width
            targetWidth = rootView.getWidth();
        } else if (bitmapDrawable.getIntrinsicWidth() <= rootView.getWidth()
                && bitmapDrawable.getIntrinsicHeight() > rootView.getHeight()) {
            // fit height
            targetWidth = (float) bitmapDrawable.getIntrinsicWidth() * rootView.getHeight()
                    / bitmapDrawable.getIntrinsicHeight();
        } else if (bitmapDrawable.getIntrinsicWidth() > rootView.getWidth()
                && bitmapDrawable.getIntrinsicHeight() > rootView.getHeight()) {
            float xScale = (float) rootView.getWidth() / bitmapDrawable.getIntrinsicWidth();
            float yScale = (float) rootView.getHeight() / bitmapDrawable.getIntrinsicHeight();
            if (xScale > yScale) {
                // fit height
                targetWidth = (float) bitmapDrawable.getIntrinsicWidth() * rootView.getHeight()
                        / bitmapDrawable.getIntrinsicHeight();
            } else {
                // fit width
                targetWidth = rootView.getWidth();
            }
        } else {
            // wrap content
            targetWidth = bitmapDrawable.getIntrinsicWidth();
        }
        float offsetSrcX = from.left;
        float offsetSrcY = from.top;
        // With a 270x540 source and targetWidth 1080: scaleX = 0.25, scaledHeight = 540*1080/270 =
        // 2160, offsetDstY = (1920-2160)/2 = -120 and scaleDstX = 1. The end state is centred
        // vertically with no horizontal offset.
        float scaleX = from.width() / targetWidth;
        float scaledHeight = (float) from.height() * rootView.getWidth() / from.width();
        float offsetDstY = (rootView.getHeight() - scaledHeight) / 2.0f;
        float scaleDstX = rootView.getWidth() / targetWidth;
        float offsetDstX = 0;

        transitionView.setImageDrawable(bitmapDrawable);
        // Hardware layers are used for the animation and are set back to none in onTransitionEnd.
        transitionView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        backgroundView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        AnimationSet transitionSet = transitionAnimator.createTransitionSet(scaleX, scaleDstX,
                offsetSrcX, offsetDstX, offsetSrcY, offsetDstY);
        Animation alphaAnimation = transitionAnimator.createAlphaAnimation(0, 1.0f);
        transitionView.clearAnimation();
        transitionView.startAnimation(transitionSet);
        backgroundView.clearAnimation();
        backgroundView.startAnimation(alphaAnimation);
    }

    /**
     * The updates are posted to the transition view's queue, so they run on the UI thread after
     * the current callback. transitionState is left at 4, and the bottom bar is already set by
     * setPagerVisible(false).
     */
    @Override
    public void onTransitionEnd() {
        transitionView.post(new Runnable() {
            @Override
            public void run() {
                transitionView.setLayerType(View.LAYER_TYPE_NONE, null);
                backgroundView.setLayerType(View.LAYER_TYPE_NONE, null);
                transitionView.setVisibility(View.INVISIBLE);
                imagePager.setVisibility(View.VISIBLE);
                pageNumberView.setVisibility(pageNumberVisible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Skips a null view or one already in the requested state, so setEnabled is called only on a
     * real change.
     */
    void setViewEnabled(View view, boolean enabled) {
        if (view == null || view.isEnabled() == enabled) {
            return;
        }

        view.setEnabled(enabled);
    }

    /**
     * Shared by every page's image view through PageHolder.initViews, so a single tap on any image
     * closes the viewer.
     */
    final View.OnClickListener onImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Empty marker posted on the EventBus from onDetach to announce that the viewer closed.
     */
    public static class CloseEvent {

    }

    static {
        TAG = "LargeImageFragment";
    }
}
