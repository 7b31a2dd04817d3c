/*
 * Shows album images and videos in a grid, choosing an image or video holder for each position
 * from the item's runtime type. Each holder loads a thumbnail, preferring an existing thumbnail
 * file over the display path. It wires its checkbox to the listener's onMediaSelectClick with the
 * bound position, and it reflects the selection order and whether the limit is reached. Whether
 * the limit is reached comes from AttachmentCache counts compared with the config maxima. The
 * caller marks a just-clicked position with setSelectedPosition before rebinding, so that one bind
 * plays the check animation through updateCheckState and then resets the mark to -1.
 */
package com.bytedance.mediachooser;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.common.utility.k;
import com.bytedance.common.utility.l;
import com.bytedance.mediachooser.adapter.BaseViewHolderAdapter;
import com.bytedance.mediachooser.adapter.ViewHolder;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.album.ImageInfo;
import com.bytedance.mediachooser.album.MediaInfo;
import com.bytedance.mediachooser.album.VideoInfo;
import com.bytedance.mediachooser.baseui.DrawableButton;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.selection.AttachmentCache;
import com.bytedance.mediachooser.utils.file.ImagePathUtils;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.ViewExtensionsKt;
import com.ss.android.ugc.view.MCImageView;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MediaGridAdapter extends BaseViewHolderAdapter<MediaInfo> {
    /**
     * View-type codes returned by getItemViewType; items that are neither ImageInfo nor VideoInfo
     * fall back to the base adapter's type.
     */
    static final int VIEWTYPE_IMAGE = 1;
    static final int VIEWTYPE_VIDEO = 2;
    final OnMediaSelectListener listener;
    ImageChooserConfig config;

    /**
     * Position whose next bind should animate the check badge; -1 means none, set by
     * setSelectedPosition and consumed by bindImage or bindVideo.
     */
    int selectedPosition = -1;

    private int checkAnimDuration = 160;
    /**
     * The badge animation set runs 160 - 66 = 94 ms and is started after a 66 ms offset, so it
     * ends at the same 160 ms mark as checkAnimDuration.
     */
    private int checkAnimSetDuration = checkAnimDuration - 66;
    int itemSize;

    public MediaGridAdapter(Context context, OnMediaSelectListener listener, ImageChooserConfig config, Size size) {
        this.listener = listener;
        // Subtracts size.getHeight() once for each of the getWidth()-1 gaps and divides by
        // getWidth() columns, e.g. 1080 from l.a(context), width 4 and height 6 give (1080 - 18) /
        // 4 = 265.
        itemSize = (l.a(context) - size.getHeight() * (size.getWidth() - 1)) / size.getWidth();
        this.config = config;
    }

    /**
     * 这个方法比较危险，一定不要传越界的位置进来
     */
    @Override
    public int getItemViewType(int pos) {
        MediaInfo obj = getItem(pos);
        if (obj instanceof ImageInfo) {
            return VIEWTYPE_IMAGE;
        } else if (obj instanceof VideoInfo) {
            return VIEWTYPE_VIDEO;
        }
        // Unknown item classes get the base type, which createViewHolder then treats as an image.
        return super.getItemViewType(pos);
    }

    @Override
    protected ViewHolder createViewHolder(int position, ViewGroup parent) {

        ViewHolder resultVh = null;
        // Only the video type gets the video layout; every other type, including the fallback,
        // gets the image layout and holder.
        int viewType = getItemViewType(position);
        if (viewType == VIEWTYPE_VIDEO) {
            //视频
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_video_album_gridview, null);
            resultVh = new VideoItemHolder(parent, itemView);
        } else {
            //图片
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_image_album_gridview, null);
            resultVh = new ImageItemHolder(parent, itemView);
        }

        return resultVh;
    }

    @Override
    protected void bindViewHolder(int position, ViewHolder holder) {

        MediaInfo obj = getItem(position);

        // Dispatches on the holder class, so the casts to ImageInfo and VideoInfo rely on
        // createViewHolder having chosen the holder from the same item's type.
        if (holder instanceof ImageItemHolder) {
            ((ImageItemHolder) holder).bindImage((ImageInfo) obj, position);
        } else if (holder instanceof VideoItemHolder) {
            ((VideoItemHolder) holder).bindVideo((VideoInfo) obj, position);
        }
    }

    /**
     * Loads nothing when the view is null, when k.a rejects the URI string, or when either size is
     * zero or negative, which happens if the itemSize formula goes non-positive.
     */
    public static void loadThumbnail(MCImageView iv, Uri uri , String placeHolder, int resizeW, int resizeH) {
		if (iv != null) {
			if (k.a(uri.toString())) return;
			if (resizeW <= 0|| resizeH <= 0) return;
			iv.loadImage(uri, placeHolder, resizeW,resizeH);
		}
	}

    /**
     * Holder for video cells, holding the thumbnail, checkbox, duration label, disabled
     * background, full-limit overlay and order badge.
     */
    class VideoItemHolder extends ViewHolder {
        public MCImageView thumbView;
        public ImageView checkBox;
        public DrawableButton durationButton;
        public ImageView disableBg;
        public View foregroundView;
        public TextView checkAnimBg;

        public VideoItemHolder(ViewGroup parent, View itemView) {
            super(itemView);
            bindViews(parent, itemView);
        }

        private void bindViews(ViewGroup parent, View itemView) {
            thumbView = itemView.findViewById(R.id.video_album_grideview_item_pic);
            checkBox = itemView.findViewById(R.id.video_album_check_box);
            durationButton = itemView.findViewById(R.id.video_album_gridview_item_duration);
            disableBg = itemView.findViewById(R.id.video_album_grideview_item_disable_bg);
            foregroundView = itemView.findViewById(R.id.video_forground_view);
            checkAnimBg = itemView.findViewById(R.id.video_checkbox_anim_bg);

            // The full-limit overlay starts hidden and is shown later by updateSelectState only
            // when the video limit is reached.
            l.a(foregroundView, View.GONE);

            if (parent != null) {
                // Sizes the thumbnail to a third of the parent width; a parent that has not been
                // laid out yet gives 0.
                int colSize = parent.getWidth() / 3;
                setViewSize(thumbView, colSize, colSize);
            }
        }

        public void bindVideo(VideoInfo videoInfo, final int position) {
            // Starts from the display path and switches to the thumbnail path only when that file
            // exists.
            Uri thumbUri = Uri.fromFile(new File(videoInfo.getShowImagePath()));
            if (ImagePathUtils.isFileExist(videoInfo.getThumbImagePath())) {
                thumbUri = Uri.fromFile(new File(videoInfo.getThumbImagePath()));
            }

            // The tag stores the last loaded URI string, so a recycled holder reloads only when
            // the URI changes and clears the old image first; the video path is passed as the
            // placeholder.
            if (thumbView.getTag() == null || !k.a(thumbUri.toString(),(String)thumbView.getTag())) {
                thumbView.resetImage();
                thumbView.setTag(thumbUri.toString());

                loadThumbnail(thumbView, thumbUri, videoInfo.getVideoPath(), itemSize, itemSize);
            }

            // The click reports the position captured at bind time, so the listener must be
            // rebound on every bind.
            ViewExtensionsKt.setDebounceOnClickListener(checkBox, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    listener.onMediaSelectClick(position);
                    return Unit.INSTANCE;
                }
            });

            //视频duration
            durationButton.setText(AlbumHelper.formatDuration(videoInfo.getDuration()), true);
            durationButton.setDrawable(null, true);

            // A selected item animates only if it is the just-clicked position, otherwise it shows
            // the checked state at once; either way the badge then shows its selection order.
            if (videoInfo.isSelect()) {
                if (selectedPosition == position) {
                    updateCheckState(true, videoInfo.getSelectedPos(), checkAnimBg, checkBox);
                } else {
                    checkBox.setSelected(true);
                    l.a(checkAnimBg, View.VISIBLE);
                }
                l.a(foregroundView, View.GONE);
                checkAnimBg.setText(String.valueOf(videoInfo.getSelectedPos()));

            } else {
                // The limit counts as reached only when config exists and the cached video
                // attachment count equals getMaxVideoCount.
                updateSelectState(videoInfo,config != null && config.getMaxVideoCount() == AttachmentCache.getInstance().getAttachments().getVideoAttachmentList().size());

                thumbView.setColorFilter(null);
                checkBox.setSelected(false);
                l.b(checkAnimBg);
                l.a(checkAnimBg, View.GONE);
            }

            // update视频的checkbox状态
            if (selectedPosition == position) {
                selectedPosition = -1;
            }

        }

        /**
         * 更新选中状态
         */
        private void updateSelectState(MediaInfo mediaInfo,boolean isOverMax) {
            // When the limit is reached, the overlay is shown and disableBg hidden; otherwise the
            // overlay is hidden and disableBg shown only for items whose isValid is false. The
            // listener is told the result either way.
            if (isOverMax) {
                listener.onCheckChanged(true);
                l.a(foregroundView, View.VISIBLE);
                l.a(disableBg,View.GONE);
            } else {
                listener.onCheckChanged(false);
                l.a(foregroundView, View.GONE);
                if (mediaInfo.isValid()) {
                    l.a(disableBg, View.GONE);
                } else {
                    l.a(disableBg, View.VISIBLE);
                }
            }
        }
    }

    /**
     * Holder for image cells with the thumbnail, checkbox, limit overlay, badge views and GIF
     * label.
     */
    class ImageItemHolder extends ViewHolder {
        public MCImageView imageView;
        public ImageView checkBox;
        public View foreground;
        public ImageView checkAnimImg;
        public TextView checkAnimBg;
        public DrawableButton gifIcon;

        ImageItemHolder(final ViewGroup parent, View itemView) {
            super(itemView);
            bindViews(parent, itemView);
        }

        private void bindViews(final ViewGroup parent, View itemView) {

            imageView = itemView.findViewById(R.id.image_view);
            checkBox = itemView.findViewById(R.id.image_checkbox);
            foreground = itemView.findViewById(R.id.forground_view);
            checkAnimImg = itemView.findViewById(R.id.checkbox_anim_img);
            checkAnimBg = itemView.findViewById(R.id.checkbox_anim_bg);
            gifIcon = itemView.findViewById(R.id.gif_icon);

            l.a(gifIcon, View.GONE);
            l.a(foreground, View.GONE);

            // Each new holder reports not-full; bindImage reports the real state afterwards.
            listener.onCheckChanged(false);

            if (parent != null) {
                // Image cells use a quarter of the parent width, unlike the third used for video
                // cells.
                int colSize = parent.getWidth() / 4;
                setViewSize(imageView, colSize, colSize);
            }

        }

        public void bindImage(final ImageInfo imageItem, final int position) {

            Uri thumbUri = Uri.fromFile(new File(imageItem.getShowImagePath()));
            if (ImagePathUtils.isFileExist(imageItem.getThumbImagePath())) {
                thumbUri = Uri.fromFile(new File(imageItem.getThumbImagePath()));
            }

            // Reloads only when the URI differs from the one saved in the tag; unlike videos, no
            // placeholder is given and the image is not reset first.
            if (!k.a(thumbUri.toString(),(String) imageView.getTag())) {
                loadThumbnail(imageView, thumbUri,"",itemSize,itemSize);
                imageView.setTag(thumbUri.toString());
            }

            // Shows the GIF label only when FileUtils.b accepts the display file; the label is
            // hidden otherwise so recycled holders do not keep it.
            if (FileUtils.b(new File(imageItem.getShowImagePath()))) {
                gifIcon.setText(gifIcon.getContext().getResources().getString(R.string.gif_text), true);
                gifIcon.setDrawable(null, true);
                l.a(gifIcon, View.VISIBLE);
            } else {
                l.a(gifIcon, View.GONE);
            }

            // 设置checkbox点击事件
            ViewExtensionsKt.setDebounceOnClickListener(checkBox, new Function1<View, Unit>() {

                @Override
                public Unit invoke(View view) {
                    listener.onMediaSelectClick(position);
                    return Unit.INSTANCE;
                }
            });
            if (imageItem.isSelect()) {
                if (selectedPosition == position) {
                    updateCheckState(true,imageItem.getSelectedPos(),checkAnimBg,checkBox);
                } else {
                    checkBox.setSelected(true);
                    l.a(checkAnimImg, View.VISIBLE);
                    l.a(checkAnimBg, View.VISIBLE);
                }
                l.a(foreground, View.GONE);
                checkAnimBg.setText(String.valueOf(imageItem.getSelectedPos()));
            } else {
                // For an unselected image the overlay appears only when config exists and the
                // cached image count equals getMaxImageCount, e.g. 9 of 9 shows it and 8 of 9
                // hides it.
                if (config == null || imageItem.isSelect() ||
                        config.getMaxImageCount() != AttachmentCache.getInstance().getAttachments().getImageAttachmentList().size()) {
                    l.a(foreground, View.GONE);
                } else {
                    //check未选择的所有图片的状态。
                    l.a(foreground, View.VISIBLE);
                }

                // Clears the filter, check state and badge views so a recycled holder does not
                // show a previous item's selection.
                imageView.setColorFilter(null);
                checkBox.setSelected(false);
                l.b(checkAnimBg);
                l.b(checkAnimImg);
                l.a(checkAnimBg, View.GONE);
                l.a(checkAnimImg, View.GONE);
            }

            // 通知上层视图变更
            if (config != null && config.getMaxImageCount() == AttachmentCache.getInstance().getAttachments().getImageAttachmentList().size()) {
                listener.onCheckChanged(true);
            } else {
                listener.onCheckChanged(false);
            }

            // check图片的checkbox状态
            if (selectedPosition == position) {
                selectedPosition = -1;
            }
        }

    }

    /**
     * 动态设置View的大小
     */
    static void setViewSize(View view, int width, int height) {
        // Replaces the layout params with new RelativeLayout params when there are none or their
        // size differs; otherwise the existing params are kept.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || lp.height != width || lp.width != height) {
            lp = new RelativeLayout.LayoutParams(width, height);
            view.setLayoutParams(lp);
        }
    }

    /**
     * 设置当前点击的position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;

    }

    //用来更新图片和视频项的状态
    public void updateCheckState(boolean isClicked, int posNum, TextView checkAnimBg, ImageView checkBox) {
        // When clicked, makes the badge visible and plays a scale from 0 to 1 combined with a 260
        // to 360 degree rotation about its centre, keeping the final frame. It then deselects the
        // checkbox and sets the order number.
        if (isClicked) {

            //check动画
            l.b(checkAnimBg);
            l.a(checkAnimBg, View.VISIBLE);

            ScaleAnimation alphaInAnim = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            alphaInAnim.setDuration(checkAnimDuration);
            alphaInAnim.setFillAfter(true);
            alphaInAnim.setInterpolator(new DecelerateInterpolator());

            AnimationSet set = new AnimationSet(true);
            ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            RotateAnimation rotateAnim = new RotateAnimation(260, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            set.addAnimation(scaleAnim);
            set.addAnimation(rotateAnim);
            set.setFillAfter(true);
            set.setDuration(checkAnimSetDuration);
            DecelerateInterpolator inter = new DecelerateInterpolator();
            set.setInterpolator(inter);
            // The start offset is 160 - 94 = 66 ms, the gap between the two durations.
            set.setStartOffset(checkAnimDuration - checkAnimSetDuration);

            checkAnimBg.startAnimation(set);

            checkBox.setSelected(false);
            checkAnimBg.setText(String.valueOf(posNum));

        } else {
            // Here isClicked is false, so the badge is always hidden; its text is still updated
            // unless posNum is 0.
            l.b(checkAnimBg);
            //直接显示结果
            checkBox.setSelected(false);
            l.a(checkAnimBg, isClicked ? View.VISIBLE : View.GONE);

            if (posNum != 0) {
                checkAnimBg.setText(String.valueOf(posNum));
            }

        }
    }

    /**
     * Callbacks from the grid: onMediaSelectClick gets the tapped position, onCheckChanged whether
     * the selection limit is full.
     */
    interface OnMediaSelectListener {

        void onMediaSelectClick(int pos);

        void onCheckChanged(boolean isFull);
    }
}
