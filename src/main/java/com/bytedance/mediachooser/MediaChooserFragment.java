/*
 * Shows the device's photos and/or videos in a grid for the user to pick from. It also offers an
 * album drop-down, camera tiles and preview screens, and hands the chosen attachments back to the
 * host activity. Once storage permission is granted in onResume, loadMediaList and loadBucketList
 * query media on background tasks and fill mediaList and bucketList, which feed the grid adapter
 * and the album adapter. Selection is held in three places: each MediaInfo's select flag, the
 * shared AttachmentCache, and MediaSelectionManager, whose selected-id list drives the complete
 * button's label. Camera, image-preview and video-preview screens report back through
 * onActivityResult under request codes 1 to 4, and finishWithResult packs the cached attachments
 * for the MediaChooserCallback host.
 */
package com.bytedance.mediachooser;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.common.widget.HeaderGridAdapter;
import com.bytedance.i18n.business.framework.legacy.service.config.LegacyConfig;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.album.AlbumListAdapter;
import com.bytedance.mediachooser.album.BucketInfo;
import com.bytedance.mediachooser.album.BucketType;
import com.bytedance.mediachooser.album.ImageInfo;
import com.bytedance.mediachooser.album.MediaInfo;
import com.bytedance.mediachooser.album.VideoInfo;
import com.bytedance.mediachooser.baseui.BaseAnimationListener;
import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.model.ImageAttachment;
import com.bytedance.mediachooser.model.MediaAttachmentList;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.selection.AttachmentCache;
import com.bytedance.mediachooser.viewmodel.MediaFileHelper;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.bean.UgcEventExtras;
import com.ss.android.article.ugc.bean.UgcVERecordParams;
import com.ss.android.article.ugc.postedit.poi.LocationPermissionHelper;
import com.ss.android.article.ugc.postedit.poi.RequestPosition;
import com.ss.android.article.ugc.service.UgcCompileService;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.permission.PermissionSettingsHelper;
import com.ss.android.uilib.base.ViewExtensionsKt;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.file.AppFilePath;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the grid's item-click listener, as the action bar's listener for back, album toggle
 * and check changes, and as the per-tile select listener of MediaGridAdapter.
 */
public class MediaChooserFragment extends AbsFragment implements AdapterView.OnItemClickListener, MediaChooserActionBar.ActionBarListener, com.bytedance.mediachooser.MediaGridAdapter.OnMediaSelectListener {

    /**
     * Comes from the "media_chooser_config" argument, or is built around the max image count when
     * that argument is absent. Its media type (1, 2 or 4) decides which buckets are queried, which
     * limits apply and whether non-videos are filtered out.
     */
    ImageChooserConfig config;
    /**
     * Content URIs inserted into MediaStore before a camera is launched and read back in
     * onActivityResult. cameraVideoUri can later be overwritten by the video content observer with
     * the last changed URI.
     */
    Uri cameraImageUri, cameraVideoUri;
    /**
     * Builds the TITLE column for new camera rows as year_month_day_hour_minute_second, with
     * ".jpg" or ".mp4" appended by the caller.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    /**
     * Starts as the action bar's own button. When showIcTitle is set, rebindCompleteButton points
     * it at the activity's icCompleteButton, and the selection observer then updates that one.
     */
    TextView completeButton;
    private TextView previewButton;
    private GridView gridView;
    private HeaderGridAdapter adapter;
    MediaChooserActionBar actionBar;

    /**
     * Items of the bucket currently shown. Grid positions minus the header count index into this
     * list, and camera captures are inserted at index 0.
     */
    final ArrayList<MediaInfo> mediaList = new ArrayList<>();
    /**
     * Holds only albums whose count is non-zero. Album-list row positions and albumIndex refer to
     * this filtered list.
     */
    final ArrayList<BucketInfo> bucketList = new ArrayList<>();
    /**
     * Collects the paths passed in under "selected_images" by readArguments.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();

    View albumContainer;
    private ListView albumList;
    /**
     * Becomes true after the first media load that returns a non-null list while the view is
     * valid.
     */
    boolean loaded = false;
    private int maxCount;
    MediaGridAdapter mediaAdapter;
    AlbumListAdapter albumAdapter;
    View bottomLayout;
    TextView albumNoneView;
    private View topLayoutDivider;
    View bottomLayoutDivider;
    /**
     * The bucket id most recently passed to loadMediaList, and -1 before the first load.
     * onPostExecute reads this field rather than the id its own task was started with.
     */
    int bucketType = -1;
    /**
     * Obtained from AttachmentCache.getInstance() in onViewCreated. Every add and remove of an
     * attachment in this class goes through it, and the counts in checkMaxCount are read from it.
     */
    AttachmentCache attachmentSelection;
    private boolean albumSelected = false;
    private String eventName;
    private String enterType;
    private String gdExtJson = "";
    boolean showIcTitle = false;
    /**
     * Row last tapped in the album list. showAlbum restores it as the highlighted row, even when
     * the tap fell outside the list.
     */
    private int albumIndex;
    private View takePhotoForeground;
    private JSONObject extraJson;
    private UgcVERecordParams recordParams;
    private ViewStub authorTipsStub;
    /**
     * Stops a second permission dialog from opening while one is up. Only the dialog's Settings
     * and Cancel buttons reset it.
     */
    private boolean dialogShowing = false;
    /**
     * Watches the video collection after a video-camera launch. It is replaced on each launch and
     * dropped in onDestroy.
     */
    private ContentObserver videoObserver;

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_media_chooser_fragment, container, false);
        previewButton = root.findViewById(R.id.preview_btn);
        gridView = root.findViewById(R.id.image_gridview);
        actionBar = root.findViewById(R.id.title_bar);
        completeButton = actionBar.findViewById(R.id.complete_btn);
        albumContainer = root.findViewById(R.id.album_container);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        albumNoneView = root.findViewById(R.id.album_none);
        topLayoutDivider = root.findViewById(R.id.top_layout_divider);
        bottomLayoutDivider = root.findViewById(R.id.bottom_layout_divider);
        authorTipsStub = root.findViewById(R.id.author_tips_stub);
        actionBar.setListener(this);
        // Both buttons start disabled. Only the selection observer turns the complete button on
        // again, once at least one id is selected.
        previewButton.setEnabled(false);
        previewButton.setPressed(false);
        completeButton.setEnabled(false);
        completeButton.setPressed(false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first because it sets config, and every following step in this method reads
        // config.
        readArguments();
        attachmentSelection = AttachmentCache.getInstance();
        // media type 2: videos only
        if (config.getMediaType() == 2) {
            UIUtils.setViewVisibility(previewButton, View.GONE);
        }

        config.getMediaType();

        // The media adapter is wrapped in HeaderGridAdapter so an optional camera tile can sit
        // before the media items. Grid click positions therefore include the header count.
        mediaAdapter = new com.bytedance.mediachooser.MediaGridAdapter(getContext(), this, config, new Size(4, (int) UIUtils.dip2Px(getContext(), 2)));
        adapter = new HeaderGridAdapter(mediaAdapter);
        // Media type 1 gets the photo tile. Every other type, including mixed type 4, gets the
        // video-capture tile.
        if (config.isShowCamera()) {
            if (config.getMediaType() == 1)
                adapter.addHeaderView(createTakePhotoView(gridView));
            else
                adapter.addHeaderView(createTakeVideoView(gridView));
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Builds the album list over bucketList, which is still empty at this point.
        // loadBucketList fills it after permission is granted.
        initAlbumList();   //初始化文件夹列表
        // Binds the click handlers to the button completeButton refers to right now, which is
        // before rebindCompleteButton may swap it.
        bindButtons();
        if (this.showIcTitle) {
            rebindCompleteButton();
        }

        // Registered last, after completeButton has its final target, so the observer's label and
        // enabled-state updates reach the button in use.
        observeSelection();

    }

    /**
     * Shows a Settings/Cancel dialog unless one is already open or there is no activity.
     * finishAfter makes Cancel finish the activity. onDismissListener runs on every dismissal,
     * including the dismiss done by either button. A listener that finishes the activity therefore
     * closes it even when the user chose Settings.
     */
    void showPermissionDialog(int hintRes, final boolean finishAfter,
                               DialogInterface.OnDismissListener onDismissListener) {
        FragmentActivity activity = getActivity();
        if (!dialogShowing && activity != null) {
            dialogShowing = true;

            new AlertDialog.Builder(activity)
                    .setMessage(hintRes)
                    .setPositiveButton(R.string.permission_go_to_settings,
                            (di, w) -> onSettingsClick(di, w))
                    .setNegativeButton(R.string.permission_cancel, (di, w) -> onCancelPermission(finishAfter, di, w))
                    .setOnDismissListener(onDismissListener)
                    .show();
        }
    }

    /**
     * Dismisses first, which fires the caller's dismiss listener, then opens the app settings
     * screen and clears the single-dialog guard.
     */
    private void onSettingsClick(DialogInterface di, int w) {
        di.dismiss();
        PermissionSettingsHelper.openSettings(getActivity());
        dialogShowing = false;
    }

    /**
     * Finishes the activity only when the dialog was opened with finishAfter, then clears the
     * single-dialog guard.
     */
    private void onCancelPermission(boolean finishAfter, DialogInterface di, int w) {
        di.dismiss();
        if (finishAfter) {
            getActivity().finish();
        }
        dialogShowing = false;
    }

    /**
     * Clears the MediaSelectionManager singleton so a later chooser starts with nothing selected,
     * and drops the video observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear selection
        MediaSelectionManager.INSTANCE.clearSelection();
        unregisterVideoObserver();
    }

    /**
     * Can be called repeatedly. The field is nulled in every case, so a later call does nothing.
     */
    private void unregisterVideoObserver() {
        if (videoObserver != null && getContext() != null) {
            getContext().getContentResolver().unregisterContentObserver(videoObserver);
        }
        videoObserver = null;
    }

    /**
     * Hides the action bar's own complete button and redirects completeButton to the activity's.
     * This casts through getChooserActivity, so the host must be a MediaChooserActivity.
     */
    private void rebindCompleteButton() {
        TextView oldButton = this.completeButton;
        if (oldButton != null) {
            oldButton.setVisibility(View.GONE);
        }
        completeButton = getChooserActivity().icCompleteButton;
    }

    /**
     * Returns early when there are no arguments. "max_image_count" defaults to 9 and is used only
     * when no config parcelable is supplied. recordParams is read from the config's extras before
     * the fallback config is built, so a fallback config never supplies it.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        int mMaxImageCount = arguments.getInt("max_image_count", 9);
        eventName = arguments.getString("event_name");
        enterType = arguments.getString("enter_type");
        gdExtJson = arguments.getString("gd_ext_json");

        ArrayList<String> list = arguments.getStringArrayList("selected_images");

        if (list != null) {
            selectedPaths.addAll(list);
        }

        config = arguments.getParcelable("media_chooser_config");
        if (config != null && config.getExtras() != null) {
            recordParams =
                    config.getExtras().getParcelable("bundle_ugcverecordparams");
        }

        if (config == null) {
            config = ImageChooserConfig.Builder.newBuilder().setMaxImageCount(mMaxImageCount).build();
        }

        // Computed once from the final config; see computeMaxCount.
        maxCount = computeMaxCount(config);

        showIcTitle = arguments.getBoolean("show_east_ic");
    }

    /**
     * Starts from getMaxCount(). Type 1 switches to the image limit and type 2 to the video limit.
     * Type 4 and any other type keep getMaxCount(). For example, type 2 with a max video count of
     * 1 yields 1.
     */
    private int computeMaxCount(ImageChooserConfig config) {
        int mType = config.getMediaType();
        int mMaxCount = config.getMaxCount();
        if (mType == 4) {
            mMaxCount = config.getMaxCount();
        } else if (mType == 1) {
            mMaxCount = config.getMaxImageCount();
        } else if (mType == 2) {
            mMaxCount = config.getMaxVideoCount();
        }
        return mMaxCount;
    }

    /**
     * Loads one bucket on a background task and shows it in the grid. Ids 4096, 4097 and 4098 are
     * the fixed all-media, all-videos and all-images buckets. Any other id is an album id from
     * bucketList. Returns without loading when the fragment has no activity.
     */
    void loadMediaList(final int bucketType) {

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // 4097: all videos
        if (bucketType == 4097) {
            if (gridView != null) {
                gridView.setHorizontalSpacing((int) UIUtils.dip2Px(activity, 3));
                gridView.setVerticalSpacing((int) UIUtils.dip2Px(activity, 3));
                UIUtils.setViewVisibility(bottomLayout, View.GONE);
                UIUtils.setViewVisibility(bottomLayoutDivider, View.GONE);
                ViewGroup.LayoutParams lp = gridView.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                    params.bottomMargin = 0;
                    gridView.setLayoutParams(params);
                }
            }

        }
        // Stored before the task starts. If a second load begins before the first finishes, both
        // results are judged against the newer id.
        this.bucketType = bucketType;
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Integer, Integer, List<MediaInfo>>() {

            @Override
            protected List<MediaInfo> doInBackground(Integer... params) {
                // A missing id or a view that is no longer valid yields null, which onPostExecute
                // treats as an empty bucket.
                if (params.length < 1) {
                    return null;
                }
                if (!isViewValid()) {
                    return null;
                }
                int bucketId = params[0];

                List<MediaInfo> datas = null;

                if (bucketId == 4096) {
                    datas = BucketType.MEDIA_ALL.getBucketData(getActivity(), bucketId);
                } else if (bucketId == 4097) {
                    datas = BucketType.VIDEO_ALL.getBucketData(getActivity(), bucketId);
                } else if (bucketId == 4098) {
                    datas = BucketType.IMAGE_ALL.getBucketData(getActivity(), bucketId);
                } else {
                    // For album ids, the query kind follows the config's media type: 4 covers both
                    // kinds, 1 images and 2 videos.
                    int bucketType = config.getMediaType();
                    if (bucketType == 4) {
                        datas = BucketType.MEDIA.getBucketData(getActivity(), bucketId);
                    } else if (bucketType == 1) {
                        datas = BucketType.IMAGE.getBucketData(getActivity(), bucketId);
                    } else if (bucketType == 2) {
                        datas = BucketType.VIDEO.getBucketData(getActivity(), bucketId);
                    }

                    // Any other media type leaves datas null, so the album is queried as mixed
                    // media.
                    if (datas == null) {
                        datas = BucketType.MEDIA.getBucketData(getActivity(), bucketId);
                    }
                }

                List<MediaInfo> datasFilter = new ArrayList<>();
                datasFilter.clear();
                // In video-only mode, the loaded list is reduced in place to VideoInfo items. For
                // example, [image, video, image] becomes [video].
                if (config != null && config.getMediaType() == 2) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i) instanceof VideoInfo) {
                            datasFilter.add(datas.get(i));
                        }
                    }
                    datas.clear();
                    datas.addAll(datasFilter);
                }
                // Each video gets its validity from checkVideoValid, with failures only printed so
                // one bad file does not abort the load. Any item whose display path equals a
                // cached attachment's path is pre-selected, so picks made earlier survive a switch
                // of bucket. The check compares every item with every cached attachment.
                if (datas != null) {
                    List<Attachment> attachments = attachmentSelection.getAttachments().getMediaAttachments();

                    for (MediaInfo data : datas) {
                        if (data instanceof VideoInfo) {
                            try {
                                data.setValid(AlbumHelper.checkVideoValid(MediaChooserFragment.this.getContext(),
                                        MediaChooserFragment.this.config, (VideoInfo) data, false));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String imagePath = data.getShowImagePath();
                        for (Attachment e : attachments) {
                            if (imagePath != null && imagePath.equals(e.getAttachmentPath())) {
                                data.setSelect(true);
                            }
                        }
                    }
                }
                /* Unless only videos are shown, wait up to 500 ms for the activity's latch */
                if (config != null && config.getMediaType() != 2) {
                    try {
                        getChooserActivity().loadLatch.await(500, TimeUnit.MILLISECONDS);
                    } catch (Exception ignore) {
                    }
                }

                return datas;
            }

            @Override
            protected void onPostExecute(List<MediaInfo> resultList) {
                super.onPostExecute(resultList);
                // Null results also mark the action bar empty, but leave the grid's previous
                // contents in place.
                if (resultList == null || !isViewValid()) {
                    actionBar.setEmpty(true);
                    return;
                }
                mediaList.clear();
                mediaList.addAll(resultList);
                int currentBucket = MediaChooserFragment.this.bucketType;
                // Only the all-videos and all-images buckets update the empty flag here. The
                // all-media bucket and album buckets leave it as it was.
                if (currentBucket == 4097 || MediaChooserFragment.this.bucketType == 4098) {
                    actionBar.setEmpty(mediaList.size() == 0);
                }
                if (mediaList.size() == 0 && (config.getMediaType() == 1)) {
                    if (!loaded) {
                    }
                }
                // With zero items, the "no media" view is shown and the bottom bar hidden.
                // Otherwise the reverse applies, until the next check may hide the bar again.
                UIUtils.setViewVisibility(albumNoneView, mediaList.size() == 0 ? View.VISIBLE : View.GONE);
                UIUtils.setViewVisibility(bottomLayout, mediaList.size() == 0 ? View.GONE : View.VISIBLE);

                // Video-only mode or the global hide flag hides the bottom bar and its divider
                // whatever the item count.
                if (config.getMediaType() == 2 ||
                        LegacyConfig.hideMediaBottomBar) {
                    UIUtils.setViewVisibility(bottomLayout, View.GONE);
                    UIUtils.setViewVisibility(bottomLayoutDivider, View.GONE);
                }

                loaded = true;
                // Starts a second validity pass on its own task.
                refreshVideoValidity();

                // Hands the loaded list to MediaSelectionManager and shows whatever list it
                // returns from getSelectedMedia. The grid falls back to mediaList itself only when
                // that list is null.
                MediaSelectionManager.INSTANCE.setSelectedMedia(mediaList);
                ArrayList<MediaInfo> selectedMedia = MediaSelectionManager.INSTANCE.getSelectedMedia();
                if (null != selectedMedia) {
                    mediaAdapter.setItems(selectedMedia);
                } else {
                    mediaAdapter.setItems(mediaList);
                }
            }
        }, new Integer[]{bucketType});
    }

    /**
     * Re-checks, off the main thread, videos that are still marked valid, and can only turn them
     * invalid, never back to valid. For example, a valid video whose path fails
     * AlbumHelper.isAcceptable becomes invalid. The grid is redrawn afterwards.
     */
    void refreshVideoValidity() {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (CollectionUtils.isEmpty(mediaList)) {
                    return null;
                }
                // Iterates a snapshot so the background loop is not walking mediaList itself while
                // the main thread may replace or prepend items.
                ArrayList<MediaInfo> mDataCopy = new ArrayList<>(mediaList);
                for (MediaInfo info : mDataCopy) {
                    if (info instanceof VideoInfo && info.isValid()) {
                        info.setValid(info.isValid() && AlbumHelper.isAcceptable(((VideoInfo) info).getVideoPath()));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mediaAdapter.notifyDataSetChanged();
            }
        }, new Void[0]);
    }

    /**
     * Queries albums on a background task. Type 1 gets image albums and type 2 video albums. Type
     * 4 and any other type get all albums.
     */
    void loadBucketList() {

        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, List<BucketInfo>>() {

            @Override
            protected List<BucketInfo> doInBackground(Void... params) {
                if (!isViewValid()) {
                    return null;
                }
                int bucketType = config.getMediaType();
                List<BucketInfo> bucketList;
                if (bucketType == 4) {
                    bucketList = AlbumHelper.getAllBuckets(getActivity());
                } else if (bucketType == 1) {
                    bucketList = AlbumHelper.queryImageBuckets(getActivity(), true);
                } else if (bucketType == 2) {
                    bucketList = AlbumHelper.queryVideoBuckets(getActivity(), true);
                } else {
                    bucketList = AlbumHelper.getAllBuckets(getActivity());
                }
                return bucketList;
            }

            @Override
            protected void onPostExecute(List<BucketInfo> bucketList) {
                super.onPostExecute(bucketList);
                if (bucketList == null || !isViewValid()) {
                    return;
                }
                // Rebuilt from scratch on each load, skipping albums with a zero count. For
                // example, counts [12, 0, 3] keep two rows.
                MediaChooserFragment.this.bucketList.clear();
                for (int i = 0; i < bucketList.size(); i++) {
                    if (bucketList.get(i).getCount() == 0) {
                        continue;
                    }
                    MediaChooserFragment.this.bucketList.add(bucketList.get(i));
                }
                albumAdapter.setItems(MediaChooserFragment.this.bucketList);
            }
        }, new Void[0]);
    }

    private void bindButtons() {
        /* open the preview page */
        ViewExtensionsKt.setDebounceOnClickListener(previewButton, this::onPreviewClick);

        /* finish with the current selection */
        ViewExtensionsKt.setDebounceOnClickListener(completeButton, this::onCompleteClick);
    }

    /**
     * Opens the image preview with a null image list, the selected image paths (videos left out
     * because the flag is false), start index 0 and request code 2, so the result returns to
     * onActivityResult's code-2 branch. In-preview selection is offered only in multi-select
     * outside comment mode. The album list is collapsed without animation.
     */
    private Unit onPreviewClick(View v) {
        boolean enterSelect = config.isMultiSelect() && !isCommentMode();
        MediaNavigator.getInstance()
                .openImagePreview(null, collectAttachmentPaths(false), 0, config.getMaxImageCount(), MediaChooserFragment.this, 2, eventName,
                        0, enterSelect, extraJsonString());  /* 大图预览 */
        hideAlbum(false);
        return Unit.INSTANCE;
    }

    private Unit onCompleteClick(View v) {
        finishWithResult();
        return Unit.INSTANCE;
    }

    /**
     * Does nothing until onViewCreated has created the header adapter.
     */
    public void notifyAdapterChanged() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Set only in the storage-permission grant callback. Once true, later resumes skip the
     * request.
     */
    boolean permissionGranted = false;

    /**
     * Runs on every resume, so coming back from the settings screen retries the storage request.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestStoragePermission();
    }

    /**
     * If a rationale should be shown, the dialog's dismiss listener finishes the activity
     * whichever button is pressed. Otherwise PermissionManager makes the request.
     */
    private void requestStoragePermission() {
        if (permissionGranted) {
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionDialog(R.string.storage_permission_missing, true, this::onStorageDenied);
        } else {
            PermissionManager.getInstance().requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    permissionGranted = true;

                    // Defaults to the all-images bucket, which media type 1 and any type other
                    // than 2 or 4 keep. Type 4 switches to all media (4096) and type 2 to all
                    // videos (4097), each with a matching title.
                    int bucketId = 4098;
                    int bucketType = config.getMediaType();
                    if (bucketType == 4) {
                        bucketId = 4096;
                        actionBar.setTitle(R.string.album_bucket_title_media);
                        if (showIcTitle) {
                            actionBar.setIcTitle(getString(R.string.album_bucket_title_media));
                        }
                    } else if (bucketType == 1) {
                        actionBar.setTitle(R.string.album_bucket_title_image);
                        if (showIcTitle) {
                            actionBar.setIcTitle(getString(R.string.album_bucket_title_image));
                        }
                    } else if (bucketType == 2) {
                        bucketId = 4097;
                        actionBar.setTitle(R.string.album_bucket_title_video);
                        if (showIcTitle) {
                            actionBar.setIcTitle(getString(R.string.album_bucket_title_video));
                        }
                    }

                    // Both loads are asynchronous and independent, so the grid and the album list
                    // can fill in either order.
                    loadMediaList(bucketId);
                    loadBucketList();

                    // Location permission is asked for only after storage has been granted and
                    // while an activity is still attached.
                    if (getActivity() != null) {
                        LocationPermissionHelper.INSTANCE.requestLocationPermission(getActivity(),
                                RequestPosition.ENTER_UGC, null);
                    }
                }

                @Override
                public void onDenied(List<String> denied) {
                    // Denial shows the dialog with finishAfter set. Its dismiss listener also
                    // finishes the activity, so the chooser closes however the dialog is left.
                    showPermissionDialog(R.string.storage_permission_missing, true,
                            dialog -> finishActivity(dialog));
                }

                // Skips finish() when the activity is already finishing.
                private void finishActivity(DialogInterface dialog) {
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            }, null);
        }
    }

    /**
     * Dismiss listener for the rationale dialog. It closes the chooser unless it is already
     * finishing.
     */
    private void onStorageDenied(DialogInterface dialog) {
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Grid tap handler. Positions include the camera header, so one header tile turns grid
     * position 3 into mediaList index 2. Videos must pass checkVideoValid and isAcceptable before
     * the video preview opens under request code 3. Images open the image preview at their place
     * among image items only, under request code 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mediaList == null || position >= adapter.getCount()) {
            return;
        }

        position = position - adapter.getHeaderCount();
        // A negative value, reached only when the tap lands on a header row, is clamped so the
        // first media item is used instead.
        if (position < 0) {
            position = 0;
        }
        if (position >= mediaList.size()) {
            return;
        }

        MediaInfo mediaInfo = mediaList.get(position);
        if (mediaInfo instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) mediaInfo;
            if (!AlbumHelper.checkVideoValid(getContext(), this.config, videoInfo, true)) {
                return;
            }

            if (AlbumHelper.isAcceptable(videoInfo.getVideoPath())) {
                VideoAttachment attachment = toVideoAttachment(videoInfo);
                MediaAttachmentList attachments = MediaAttachmentList.createFromVideoAttachment(attachment);
                MediaNavigator.getInstance().openVideoPreview(this, 3, attachments, null);
            } else {
                UIUtils.displayToast(getContext(), R.string.album_upload_video_type_unsupported);
            }
        } else {
            // jump to image preview
            ArrayList<String> jumpImages = collectImagePaths();
            // The index among image items only, so it differs from the mediaList position when
            // videos are mixed in, and is -1 if the path is missing.
            int index = jumpImages.indexOf(mediaInfo.getShowImagePath());
            // Checked against the image limit: with 9 of 9 images selected, tapping an unselected
            // image opens nothing.
            if (!mediaInfo.isSelect() && collectAttachmentPaths(false).size() == config.getMaxImageCount()) {  /* 多选模式，用户再次预览未选中图片 */
                return;
            }
            boolean enterSelect = config.isMultiSelect() && !isCommentMode();
            MediaNavigator.getInstance()
                    .openImagePreview(jumpImages, collectAttachmentPaths(false), index, config.getMaxImageCount(), MediaChooserFragment.this,
                            2, eventName, 0, enterSelect, extraJsonString());
        }
    }

    /**
     * The position here is used directly as a mediaList index, without the header offset. Invalid
     * videos are rejected before any selection state changes.
     */
    @Override
    public void onMediaSelectClick(int position) {
        if (position >= mediaList.size()) {
            return;
        }

        MediaInfo mediaInfo = mediaList.get(position);
        if (mediaInfo instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) mediaInfo;
            if (!AlbumHelper.checkVideoValid(getContext(), this.config, videoInfo, true)) {
                return;
            }
        }

        if (adapter != null) {
            mediaAdapter.setSelectedPosition(position);
        }

        if (config.isMultiSelect()) {
            selectItemMulti(position);
        } else {
            selectItemSingle(position);
        }
    }

    /**
     * Single-select toggle. In video-only mode a tap always selects. A selection clears the cache
     * first and then syncs mediaList to the one path, so every other selected item is deselected
     * and removed. A video that ends up selected opens the video preview with request code 3 and
     * the whole cached list.
     */
    private void selectItemSingle(int position) {
        if (config.isMultiSelect()) {
            return;
        }

        MediaInfo mediaInfo = mediaList.get(position);
        if (config.getMediaType() == 2) {
            mediaInfo.setSelect(true);
        } else {
            mediaInfo.setSelect(!mediaInfo.isSelect());
        }

        String selectedPath = mediaInfo.getShowImagePath();

        if (!mediaInfo.isSelect()) {
            attachmentSelection.removeAttachment(selectedPath);
        } else {
            attachmentSelection.clear();
            if (mediaInfo instanceof ImageInfo) {
                attachmentSelection.addImage((ImageInfo) mediaInfo);
            } else if (mediaInfo instanceof VideoInfo) {
                attachmentSelection.addVideo(toVideoAttachment((VideoInfo) mediaInfo));
            }
            List<String> paths = new ArrayList<>();
            paths.add(selectedPath);
            // The tapped item is already selected and in the cache, so syncSelection leaves it
            // alone and only deselects and removes the others.
            syncSelection(paths);
        }

        adapter.notifyDataSetChanged();

        if (mediaInfo.isSelect() && mediaInfo instanceof VideoInfo) {
            MediaNavigator.getInstance()
                    .openVideoPreview(this, 3, attachmentSelection.getAttachments(), gdExtJson);
        }
    }

    /**
     * Multi-select toggle that also keeps MediaSelectionManager in step. Deselecting removes the
     * item from the cache and the manager. Selecting first checks the limit against the cache's
     * current count. With 9 images allowed and 9 cached, the tenth tap is rolled back to
     * unselected, with position -1, and a toast is shown.
     */
    private void selectItemMulti(int position) {
        if (!config.isMultiSelect()) {
            return;
        }

        MediaInfo mediaInfo = mediaList.get(position);
        mediaInfo.setSelect(!mediaInfo.isSelect());
        String selectedPath = mediaInfo.getShowImagePath();

        if (!mediaInfo.isSelect()) {
            attachmentSelection.removeAttachment(selectedPath);
            MediaSelectionManager.INSTANCE.deselectMedia(mediaInfo);
        } else {
            boolean isVideo = mediaInfo instanceof VideoInfo;
            if (!checkMaxCount(isVideo)) {
                mediaInfo.setSelect(false);
                mediaInfo.setSelectedPos(-1);
                return;
            }
            if (mediaInfo instanceof ImageInfo) {
                attachmentSelection.addImage((ImageInfo) mediaInfo);
            } else if (isVideo) {
                attachmentSelection.addVideo(toVideoAttachment((VideoInfo) mediaInfo));
            }
            MediaSelectionManager.INSTANCE.selectMedia(mediaInfo);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 选择后引起的界面更新
     */
    private void observeSelection() {
        // Tied to the fragment's lifecycle through observe(this, …). Each change redraws the grid
        // and relabels the complete button. Three selected ids show the success text followed by
        // "(3)". An empty list disables the button and shows the bare text.
        Observer<ArrayList<Integer>> numObserver = new Observer<ArrayList<Integer>>() {
            @Override
            public void onChanged(ArrayList<Integer> selectedIdList) {
                // adapter update
                notifyAdapterChanged();

                boolean shouldEnable = selectedIdList.size() > 0;
                if (shouldEnable) {
                    completeButton.setEnabled(true);
                    String selectTitle = getString(R.string.process_success);
                    selectTitle += "(" + selectedIdList.size() + ")";
                    completeButton.setText(selectTitle);
                } else {
                    completeButton.setEnabled(false);
                    String selectTitle = getString(R.string.process_success);
                    completeButton.setText(selectTitle);
                }
            }
        };
        MediaSelectionManager.INSTANCE.getSelectedIdList().observe(this, numObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Request 1 is the photo camera. On any result other than OK, the placeholder MediaStore
        // row inserted before launch is deleted, with errors ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                onCameraResult(cameraImageUri, true);
            } else {
                /* 删除图库中此条相机记录 */
                try {
                    getActivity().getContentResolver().delete(cameraImageUri, null, null);
                } catch (Exception e) {
                }
            }
        } else if (requestCode == 4) {
            // Request 4 is the video camera. A cancelled capture leaves its inserted row in place.
            if (resultCode == Activity.RESULT_OK) {
                onCameraResult(cameraVideoUri, false);
            }

        } else if (requestCode == 2) {
            // Request 2 is the image preview, which returns its final paths under "extra_images".
            // They are synced into mediaList and the cache. Comment mode then just finishes.
            // Otherwise the attachment list and enter extras are added and the extras are passed
            // to the MediaChooserCallback host.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> resultImages = data.getStringArrayListExtra("extra_images");

                syncSelection(resultImages);
                if (isCommentMode()) {
                    logEnterTypeOnFinish();
                    getActivity().finish();
                } else {
                    data.putExtra("media_attachment_list", (java.io.Serializable) attachmentSelection.getAttachments());
                    attachEnterExtras(data);
                    ((MediaChooserCallback) getActivity()).onResult(Activity.RESULT_OK, data != null ? data.getExtras() : null);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled preview may still carry the selection edited there. It is applied
                // and the grid redrawn, so checks made in the preview persist.
                if (data != null) {
                    ArrayList<String> resultImages = data.getStringArrayListExtra("extra_images");
                    if (resultImages != null) {
                        syncSelection(resultImages);
                        mediaAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 3) {
            // Request 3 is the video preview. Confirming there completes the chooser with the
            // cached selection.
            if (resultCode == Activity.RESULT_OK) {
                finishWithResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isCommentMode() {
        return "comment".equals(enterType);
    }

    /**
     * takePhotoForeground is the tile's overlay, shown and hidden by onCheckChanged.
     */
    private View createTakePhotoView(ViewGroup container) {
        View take_photo = LayoutInflater.from(container.getContext()).inflate(R.layout.new_item_take_photo, container, false);
        takePhotoForeground = take_photo.findViewById(R.id.forground_view);
        ViewExtensionsKt.setDebounceOnClickListener(take_photo, this::onPhotoClick);
        return take_photo;
    }

    /**
     * Photo-tile handler. In multi-select, a full image quota only shows the limit toast. When
     * recording is enabled and a UgcCompileService starts it, the built-in camera is skipped.
     * Rationale cases for storage, then camera, show a dialog whose dismiss listener finishes the
     * activity. Otherwise both permissions are requested, and the grant callback inserts a
     * MediaStore row and launches the camera with request code 1.
     */
    private Unit onPhotoClick(View v) {
        if (config.isMultiSelect() && !checkMaxCount(false)) {
            // 多选下如果选择已达上限，不处理
            return Unit.INSTANCE;
        }
        ServiceManager.iterator(UgcCompileService.class);
        if (config.isVeRecordEnabled()) {
            if (tryUgcRecord(UgcType.VE_PICTURE_SHOOT)) {
                return Unit.INSTANCE;
            }
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog(R.string.storage_permission_missing, false, this::onCameraDenied);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            showPermissionDialog(R.string.permission_camera_tip, false, this::onCameraPermDenied);
        } else {
            // Captured before the request. If storage was not held yet, the grant callback loads
            // the grid and albums itself, as onResume's flow would have.
            boolean storageGranted = PermissionManager.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            Context context = getActivity().getApplicationContext();
            PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    // 只有获得所有权限后才能进行下面操作
                    if (!PermissionHelper.hasPermissions(new int[]{3, 5})) {
                        return;
                    }

                    // In single-select, the previous pick is cleared so the captured photo becomes
                    // the only selection.
                    if (!config.isMultiSelect()) {
                        attachmentSelection.clear();
                        syncSelection(new ArrayList<>());
                        albumAdapter.notifyDataSetChanged();
                    }

                    if (!storageGranted) {
                        int bucketId = 4098;
                        int bucketType = config.getMediaType();
                        if (bucketType == 4) {
                            bucketId = 4096;
                            actionBar.setTitle(R.string.album_bucket_title_media);
                        } else if (bucketType == 1) {
                            actionBar.setTitle(R.string.album_bucket_title_image);
                        } else if (bucketType == 2) {
                            bucketId = 4097;
                            actionBar.setTitle(R.string.album_bucket_title_video);
                        }

                        loadMediaList(bucketId);
                        loadBucketList();
                    }

                    // The new MediaStore row carries a timestamped title and the capture time.
                    String cameraFileName = dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
                    ContentValues imageValues = new ContentValues();
                    imageValues.put(MediaStore.Images.ImageColumns.TITLE, cameraFileName);
                    imageValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    // If the activity is gone or finishing, no row is inserted and cameraImageUri
                    // keeps its previous value. If the insert throws, the photo goes instead to a
                    // random file in the app's images directory, exposed through AppFileProvider,
                    // and the error is reported.
                    if (getActivity() != null && !getActivity().isFinishing() &&
                            getActivity().getContentResolver() != null) {
                        try {
                            cameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                        } catch (Exception ex) {
                            /* 异常保护，将照片中转下 */
                            File destDir = AppFilePath.INSTANCE.getImagesItem().resolveDir(context);
                            File imgFile = new File(destDir, UUID.randomUUID() + ".jpg");
                            cameraImageUri = AppFileProvider.Companion.getUriForFile(context, imgFile);
                            ErrorReporter.logError(ex);
                        }
                    }
                    if (getActivity() != null) {
                        MediaFileHelper.INSTANCE.ensureParentDirectory(getActivity(), cameraImageUri, true);
                    }
                    // When the camera cannot be opened, the placeholder row is deleted, with
                    // errors ignored.
                    if (!MediaNavigator.getInstance().openCamera(MediaChooserFragment.this, 1, cameraImageUri)) {
                        try {
                            getActivity().getContentResolver().delete(cameraImageUri, null, null);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onDenied(List<String> list) {

                }
            }, new int[]{3, 5});
        }

        return Unit.INSTANCE;
    }

    private void onCameraDenied(DialogInterface dialog) {
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void onCameraPermDenied(DialogInterface dialog) {
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Returns false when there is no activity or no UgcCompileService is registered. Otherwise it
     * returns what startVeRecord returns. The "click_by" argument defaults to "unknown" and is put
     * into the event extras. Items from recordParams are forwarded only when recordParams exists.
     */
    private boolean tryUgcRecord(UgcType type) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        Iterator<UgcCompileService> iterator = ServiceManager.iterator(UgcCompileService.class);
        if (iterator.hasNext()) {
            UgcEventExtras extras = new UgcEventExtras();
            try {
                String click_type =
                        getArguments().getString("click_by", "unknown");
                extras.getJson().put("click_by", click_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return iterator.next().startVeRecord(activity, new UgcVERecordParams(
                    config.getRecordSource(), type, (recordParams != null ? recordParams.getItems() : null), extras));
        }
        return false;
    }

    /**
     * Reuses the photo tile layout, swapping in a white-tinted video icon and the shoot-a-video
     * text, with a click that goes to onVideoClick.
     */
    private View createTakeVideoView(ViewGroup container) {
        View take_photo = LayoutInflater.from(container.getContext()).inflate(R.layout.new_item_take_photo, container, false);
        takePhotoForeground = take_photo.findViewById(R.id.forground_view);
        ImageView iconView = take_photo.findViewById(R.id.camera_img);
        iconView.setImageResource(R.drawable.video_icon);

        iconView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        TextView cameraTextView = take_photo.findViewById(R.id.take_photo_tv);
        cameraTextView.setText(getString(R.string.permission_shoot_a_video));
        ViewExtensionsKt.setDebounceOnClickListener(take_photo, this::onVideoClick);
        return take_photo;
    }

    /**
     * Video-tile handler. It mirrors onPhotoClick, using the video quota, with no rationale
     * dialogs. CAMERA and WRITE_EXTERNAL_STORAGE are requested directly, and the grant callback
     * launches the video camera with request code 4.
     */
    private Unit onVideoClick(View v) {
        if (config.isMultiSelect() && !checkMaxCount(true)) {
            return Unit.INSTANCE;
        }
        logEnterTypeForResult();

        if (config.isVeRecordEnabled()) {
            if (tryUgcRecord(UgcType.VE_VIDEO_SHOOT)) {
                return Unit.INSTANCE;
            }
        }

        boolean writeGranted = PermissionManager.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PermissionManager.getInstance().requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {

                        // In single-select, any previous pick is cleared before capture.
                        if (!config.isMultiSelect()) {
                            attachmentSelection.clear();
                            syncSelection(new ArrayList<>());
                            albumAdapter.notifyDataSetChanged();
                        }

                        // The grid and albums are loaded here only if write permission was not
                        // held before this request.
                        if (!writeGranted) {
                            int bucketId = 4098;
                            int bucketType = config.getMediaType();
                            if (bucketType == 4) {
                                bucketId = 4096;
                                actionBar.setTitle(R.string.album_bucket_title_media);
                            } else if (bucketType == 1) {
                                actionBar.setTitle(R.string.album_bucket_title_image);
                            } else if (bucketType == 2) {
                                bucketId = 4097;
                                actionBar.setTitle(R.string.album_bucket_title_video);
                            }
                            loadMediaList(bucketId);
                            loadBucketList();
                        }

                        // The new video row gets a timestamped .mp4 title, the video/mp4 MIME type
                        // and the capture time.
                        String cameraFileName = dateFormat.format(new Date(System.currentTimeMillis())) + ".mp4";
                        ContentValues imageValues = new ContentValues();
                        imageValues.put(MediaStore.Video.VideoColumns.TITLE, cameraFileName);
                        imageValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                        imageValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
                        if (getActivity() != null && !getActivity().isFinishing() &&
                                getActivity().getContentResolver() != null) {
                            try {
                                cameraVideoUri = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imageValues);
                                // Any earlier observer is removed first, so at most one is
                                // registered. The new one overwrites cameraVideoUri with each
                                // changed video URI it is told about.
                                unregisterVideoObserver();
                                getActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                        , true, videoObserver = new ContentObserver(new Handler()) {
                                            @Override
                                            public void onChange(boolean selfChange, Uri uri) {
                                                super.onChange(selfChange, uri);
                                                cameraVideoUri = uri;
                                            }
                                        });
                            } catch (Exception e) {
                                // On failure, cameraVideoUri may still hold an earlier value. The
                                // camera is launched with it regardless.
                                ErrorReporter.logError(e);
                            }
                        }
                        if (getActivity() != null) {
                            MediaFileHelper.INSTANCE.ensureParentDirectory(getActivity(), cameraVideoUri, false);
                        }
                        // The configured maximum video duration is passed to the video camera
                        // launch.
                        MediaNavigator.getInstance().openVideoCamera(MediaChooserFragment.this, 4, cameraVideoUri, config.getMaxVideoDuration());
                    }

                    @Override
                    public void onDenied(List<String> list) {

                    }
                }, null);
        return Unit.INSTANCE;
    }

    @Override
    public void onCheckChanged(boolean isChecked) {
        // Shows the overlay on the camera tile while the action bar's check is on, and hides it
        // otherwise.
        UIUtils.setViewVisibility(takePhotoForeground, isChecked ? View.VISIBLE : View.GONE);

    }

    /**
     * Counts come from the attachment cache, not from mediaList flags. Type 4 limits images and
     * videos separately. With 9 images and 1 video allowed and one video cached, a video yields
     * false and a toast naming both limits. Types 1 and 2 check only their own kind whatever
     * isVideo says. Any other type always passes.
     */
    private boolean checkMaxCount(boolean isVideo) {
        int mType = config.getMediaType();
        int mMaxImageCount = config.getMaxImageCount();
        int mMaxVideoCount = config.getMaxVideoCount();

        int currentImageCount = attachmentSelection.getAttachments().getImageAttachmentList().size();
        int currentVideoCount = attachmentSelection.getAttachments().getVideoAttachmentList().size();

        if (mType == 4 &&
                ((!isVideo && currentImageCount >= mMaxImageCount) || (isVideo && currentVideoCount >= mMaxVideoCount))) {
            UIUtils.displayToast(getActivity(), getString(R.string.album_video_message_max_image, mMaxImageCount, mMaxVideoCount), Toast.LENGTH_SHORT);
            return false;
        }

        if (mType == 1 && currentImageCount >= mMaxImageCount) {
            UIUtils.displayToast(getActivity(), getString(R.string.album_image_max_message, mMaxImageCount), Toast.LENGTH_SHORT);
            return false;
        }

        if (mType == 2 && currentVideoCount >= mMaxVideoCount) {
            UIUtils.displayToast(getActivity(), getString(R.string.album_video_max_message, mMaxVideoCount), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Runs after a successful capture. The file is announced to the media scanner, its file path
     * is read from the DATA column, the item is prepended so it shows first, and the result is
     * delivered at once. Every failure, including a query that finds nothing, is caught and only
     * printed, so nothing is delivered in that case.
     */
    private void onCameraResult(Uri uri, boolean isImage) {
        try {
            if (getActivity() == null) {
                return;
            }
            Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            updateIntent.setData(uri);
            getActivity().sendBroadcast(updateIntent);

            String path;
            try (Cursor cursor = getActivity().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                int columnIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                cursor.moveToFirst();
                path = cursor.getString(columnIdx);
            }
            if (!StringUtils.isEmpty(path)) {
                if (isImage) {
                    ImageInfo info = new ImageInfo();
                    info.setImagePath(path);
                    info.setDateTaken(System.currentTimeMillis());
                    mediaList.add(0, info);
                } else {
                    VideoInfo info = new VideoInfo();
                    info.setVideoPath(path);
                    info.setDateTaken(System.currentTimeMillis());
                    mediaList.add(0, info);
                }

                mediaAdapter.setItems(mediaList);
                adapter.notifyDataSetChanged();
            }
            // paths holds the captured path followed by every cached attachment path.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            Intent data = new Intent();
            data.putStringArrayListExtra("extra_images", paths);
            data.putExtra("from_camera", true);

            List<Attachment> attachments = attachmentSelection.getAttachments().getMediaAttachments();
            for (int i = 0; i < attachments.size(); i++) {
                paths.add(attachments.get(i).getAttachmentPath());
            }

            // syncSelection then selects the captured item in mediaList and caches it, and keeps
            // the items with cached paths selected.
            syncSelection(data.getStringArrayListExtra("extra_images"));

            if (isCommentMode()) {
                logEnterTypeOnFinish();
                getActivity().finish();
            } else {
                data.putExtra("media_attachment_list", (java.io.Serializable) attachmentSelection.getAttachments());
                attachEnterExtras(data);
                ((MediaChooserCallback) getActivity()).onResult(Activity.RESULT_OK, data.getExtras());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the list at once and marks the action bar collapsed. With animation, the container
     * stays visible until the hide animation ends, while its dim background fades out.
     */
    void hideAlbum(boolean showAnimation) {
        albumList.setVisibility(View.GONE);
        actionBar.setAlbumCollapsed(true, showIcTitle);
        albumSelected = false;
        if (showAnimation) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.mediachooser_album_hide);
            // PathInterpolator needs API 21, and this check uses ">". API 21 itself therefore
            // takes the decelerate branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                PathInterpolator pathInterpolator = new PathInterpolator(0.26f, 0, 0.6f, 0.2f);
                animation.setInterpolator(pathInterpolator);
            } else {
                DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
                animation.setInterpolator(decelerateInterpolator);
            }
            animation.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    albumContainer.setVisibility(View.GONE);
                }
            });
            albumList.startAnimation(animation);
            animateBackground(false);
        }
    }

    /**
     * Shows both views and re-highlights the last tapped album row before the optional slide-in
     * and background fade-in.
     */
    private void showAlbum(boolean showAnimation) {
        albumList.setVisibility(View.VISIBLE);
        albumContainer.setVisibility(View.VISIBLE);
        albumAdapter.setSelectedPosition(albumIndex);
        actionBar.setAlbumCollapsed(false, showIcTitle);
        config.getMediaType();
        if (showAnimation) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.mediachooser_album_show);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                PathInterpolator pathInterpolator = new PathInterpolator(0.14f, 1f, 0.34f, 1f);
                animation.setInterpolator(pathInterpolator);
            } else {
                DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
                animation.setInterpolator(decelerateInterpolator);
            }
            albumList.startAnimation(animation);
            animateBackground(true);
        }
    }

    /**
     * Animates from 0 to 1 over 300 ms, and reverses the value when hiding. Alpha is value × 255 ×
     * 0.4, so full strength is 102 and halfway is 51, over black.
     */
    public void animateBackground(final boolean show) {
        ValueAnimator remoteViewAnimator = ValueAnimator.ofFloat(0f, 1f);
        remoteViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = show ? (Float) animation.getAnimatedValue() : 1 - (Float) animation.getAnimatedValue();
                int alpha = (int) (value * 255.0f * 0.4f);
                albumContainer.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        remoteViewAnimator.setDuration(300);
        remoteViewAnimator.start();
    }

    void onAlbumItemSelected(int position) {
        // Stored before the range check, so an out-of-range tap still changes the row highlighted
        // next time.
        albumIndex = position;
        if (position < 0 || position >= bucketList.size()) {
            return;
        }
        albumSelected = true;
        BucketInfo item = bucketList.get(position);
        String bucketName = item.getName();
        actionBar.setTitle(bucketName);
        if (showIcTitle) {
            actionBar.setIcTitle(bucketName);
        }
        if (this.bucketType != item.getId()) {
            config.getMediaType();
        }

        // Always reloads, even if the album is the one already shown.
        loadMediaList(item.getId());
    }

    /**
     * The list is given 66% of the screen height, so a 2000-pixel screen gets 1320. Tapping the
     * dimmed container hides it. Tapping a row loads that album and then hides it with animation.
     */
    private void initAlbumList() {
        albumList = albumContainer.findViewById(android.R.id.list);
        ViewGroup.LayoutParams layoutParams = albumList.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) (UIUtils.getScreenHeight(getActivity()) * 0.66);
            albumList.setLayoutParams(layoutParams);
        }
        albumAdapter = new AlbumListAdapter(getContext());
        albumAdapter.setItems(bucketList);
        ViewExtensionsKt.setDebounceOnClickListener(albumContainer, this::onAlbumBackgroundClick);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAlbumItemSelected(position);
                hideAlbum(true);
            }
        });
        albumList.setAdapter(albumAdapter);
        albumList.setDivider(null);

        if (showIcTitle) {
            actionBar.enableIcTitle();
        }
    }

    private Unit onAlbumBackgroundClick(View v) {
        hideAlbum(true);
        return Unit.INSTANCE;
    }

    /**
     * Only ImageInfo items are included, in mediaList order. This is the list the image preview
     * pages through.
     */
    private ArrayList<String> collectImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaInfo item : mediaList) {
            if (!(item instanceof ImageInfo)) {
                continue;
            }
            paths.add(item.getShowImagePath());
        }
        return paths;
    }

    /**
     * Makes mediaList flags and the cache match the given paths. Matching unselected items are
     * selected and cached. Unmatched selected items are deselected and removed. Every other item
     * is left as it is, and paths not in mediaList are ignored. With mediaList [a selected, b, c]
     * and paths [b], a is removed, b is added and c is untouched. MediaSelectionManager is not
     * updated here.
     */
    void syncSelection(List<String> paths) {
        for (MediaInfo mediaInfo : mediaList) {
            String path = mediaInfo.getShowImagePath();
            if (paths.contains(path) && !mediaInfo.isSelect()) {
                mediaInfo.setSelect(true);
                if (mediaInfo instanceof ImageInfo) {
                    attachmentSelection.addImage((ImageInfo) mediaInfo);
                } else if (mediaInfo instanceof VideoInfo) {
                    attachmentSelection.addVideo(toVideoAttachment((VideoInfo) mediaInfo));
                }
            } else if (!paths.contains(path) && mediaInfo.isSelect()) {
                mediaInfo.setSelect(false);
                attachmentSelection.removeAttachment(path);
            }
        }
    }

    /**
     * Image attachments are always included by attachment path. Videos are added by video path
     * only when the flag is true, so previews get images only while the final result also carries
     * videos.
     */
    private ArrayList<String> collectAttachmentPaths(boolean selectOriginalImage) {
        ArrayList<String> paths = new ArrayList<>();
        for (Attachment attachment : attachmentSelection.getAttachments().getMediaAttachments()) {
            if (attachment instanceof VideoAttachment && selectOriginalImage) {
                paths.add(((VideoAttachment) attachment).getVideoPath());
            } else if (attachment instanceof ImageAttachment) {
                paths.add(attachment.getAttachmentPath());
            }
        }
        return paths;
    }

    /**
     * Casts without checking, so a host of any other type throws here.
     */
    MediaChooserActivity getChooserActivity() {
        return (MediaChooserActivity) getActivity();
    }

    /**
     * In comment mode, the activity finishes without calling the result callback. Otherwise a
     * non-empty cache is delivered as RESULT_OK in a Bundle holding all paths (videos included),
     * the attachment list and the activity's term. An empty cache yields RESULT_CANCELED with
     * null.
     */
    public void finishWithResult() {

        if (isCommentMode()) {
            logEnterTypeOnFinish();
            getActivity().finish();
        } else {
            if (attachmentSelection.getAttachments().size() > 0) {
                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra("extra_images", collectAttachmentPaths(true));

                returnIntent.putExtra("media_attachment_list", (java.io.Serializable) attachmentSelection.getAttachments());
                returnIntent.putExtra("term", getChooserActivity().term);
                attachEnterExtras(returnIntent);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("extra_images", collectAttachmentPaths(true));
                bundle.putSerializable("media_attachment_list", attachmentSelection.getAttachments());
                bundle.putString("term", getChooserActivity().term);
                ((MediaChooserCallback) getActivity()).onResult(Activity.RESULT_OK, bundle);
            } else {
                ((MediaChooserCallback) getActivity()).onResult(Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * After an animated hide the container stays visible until the animation ends. handleBack then
     * sees it visible and hides again rather than closing, so a back tap with the album open only
     * collapses it.
     */
    @Override
    public void onBackClick() {
        if (albumContainer.getVisibility() != View.GONE) {
            hideAlbum(true);
        }
        handleBack();
    }

    /**
     * Closes the chooser only when the album is not visible and the host is a
     * MediaChooserActivity. With any other host, back does nothing here.
     */
    public void handleBack() {
        logEnterType();
        if (albumContainer != null && albumContainer.getVisibility() == View.VISIBLE) {
            hideAlbum(true);
        } else {
            if (getActivity() instanceof MediaChooserActivity) {
                ((MediaChooserActivity) getActivity()).closeChooser();
            }
        }
    }

    /**
     * Only GONE counts as closed, so a tap during a hide animation triggers another hide.
     */
    @Override
    public void onAlbumToggle() {
        if (albumContainer.getVisibility() == View.GONE) {
            showAlbum(true);
        } else {
            hideAlbum(true);
        }
    }

    public void refreshBucketType() {
        config.getMediaType();
    }

    /**
     * Does nothing while extraJson is null. It copies "enter_type" only when non-empty and "refer"
     * only when greater than zero.
     */
    private void attachEnterExtras(Intent intent) {
        if (extraJson == null || intent == null) {
            return;
        }
        String enter = extraJson.optString("enter_type");
        if (!TextUtils.isEmpty(enter)) {
            intent.putExtra("enter_type", enter);
        }
        int refer = extraJson.optInt("refer");
        if (refer > 0) {
            intent.putExtra("refer", refer);
        }
    }

    /**
     * Returns an empty string when there is no extra JSON, so previews never receive null.
     */
    private String extraJsonString() {
        return extraJson != null ? extraJson.toString() : "";
    }

    public void logEnterType() {
        if ("comment".equals(enterType)) {
            Bundle params = new Bundle();
            params.putString("enter_type", enterType);
        }
    }

    public void logEnterTypeForResult() {
        if ("comment".equals(enterType)) {
            Bundle params = new Bundle();
            params.putString("enter_type", enterType);
        }
    }

    public void logEnterTypeOnFinish() {
        if ("comment".equals(enterType)) {
            Bundle params = new Bundle();
            params.putString("enter_type", enterType);
        }
    }

    /**
     * Every path that caches a video goes through this, so cached video attachments carry the same
     * fields: id, path, duration, and the image height and width as the attachment's size.
     */
    private VideoAttachment toVideoAttachment(VideoInfo videoInfo) {
        VideoAttachment attachment = new VideoAttachment();
        attachment.setId(videoInfo.getId());
        attachment.setVideoPath(videoInfo.getVideoPath());
        attachment.setDuration(videoInfo.getDuration());
        attachment.setHeight(videoInfo.getImageHeight());
        attachment.setWidth(videoInfo.getImageWidth());
        return attachment;
    }

}
