/*
 * Pager adapter that shows one zoomable image per path in a ViewPager. instantiateItem inflates a
 * page, wraps it in a PreviewItemHolder and starts loading the image with a progress bar shown. It
 * returns the holder as the page key, which isViewFromObject and destroyItem map back to its root
 * view. setPrimaryItem records the visible page and posts the background-change event only when
 * the position changes. getItemPosition can be switched to report every page as gone, so
 * notifyDataSetChanged rebuilds all pages.
 */
package com.bytedance.mediachooser.image;

import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.common.event.EventCenter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.ugc.view.MCImageViewTouch;
import com.ss.android.uilib.base.ViewExtensionsKt;
import com.ss.android.uilib.progressbar.CircularProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Replaced by the constructor argument; that list is shared, so items the caller removes
     * disappear here once notifyDataSetChanged runs.
     */
    private List<String> paths =new ArrayList<>();

    /**
     * Background resource for each image; 0 means none. It only affects pages created after it is
     * set.
     */
    int placeholderRes = 0;

    /**
     * Starts at -1 so the first call to setPrimaryItem always counts as a change of
     * page.
     */
    private int currentPosition = -1;

    /**
     * Told the page position with success=true when that page's image finishes loading; it is not
     * called on failure.
     */
    PageSelectListener pageSelectListener;
    /**
     * When false, every page is reported as POSITION_NONE, so the pager destroys and recreates all
     * pages on notifyDataSetChanged.
     */
    private boolean itemPositionChangeEnabled = true;

    public interface PageSelectListener {
        void onItemSelected(int position,boolean success);
    }
    private PreviewItemHolder currentHolder;
    OnClickListener onImageClickListener;
    /**
     * 维护ViewPager中的ViewHolder们
     * 在`clearHolders`方法中被清理。
     */
    private ArrayList<WeakReference<PreviewItemHolder>> holders = new ArrayList<>();


    public ImagePagerAdapter(ArrayList<String> paths) {
        this.paths=paths;
    }

    /**
     * PreviewItemHolder reads this in its constructor, so it must be set before pages are created;
     * while it is null, no click handlers are bound.
     */
    public void setOnImageClickListener(OnClickListener l){
        onImageClickListener =l;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.new_media_image_preview_item, container, false);
        PreviewItemHolder holder = new PreviewItemHolder(view);
        // Only a weak reference is kept, so this list does not keep destroyed pages' views alive.
        holders.add(new WeakReference<>(holder));
        holder.image.setFitToWidth(true);
        // The image stays hidden and the progress bar visible until onLoadComplete reveals the
        // image.
        holder.image.setVisibility(View.INVISIBLE);
        if (placeholderRes != 0) {
            holder.image.setBackgroundResource(placeholderRes);
        }


        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(0.0f);
        String path;
        path = paths.get(position);
        DisplayMetrics displayMetrics = container.getContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        Uri uri;

        if (!TextUtils.isEmpty(path) && URLUtil.isNetworkUrl(path)) {
            uri = Uri.parse(path);
        } else if (!path.startsWith("file://")) {
            File file = new File(path);
            uri = Uri.fromFile(file);
        } else {
            uri = Uri.parse(path);
        }

        // Each page gets its own callback that captures its holder and position, so it updates
        // only that page. On failure only the drawable is cleared; the progress bar stays visible.
        ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
            @Override
            public void onLoadComplete(int width, int height) {
                holder.image.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.GONE);
                holder.progressBar.setProgress((float)1);
                holder.progressBar.setVisibility(View.GONE);
                if (pageSelectListener != null) {
                    pageSelectListener.onItemSelected(position,true);
                }
            }

            @Override
            public void onLoadFailed() {
                holder.image.setImageDrawable(null);
            }
        };

        holder.image.loadImage(uri, imageLoadCallback);

        // The holder, not the view, is returned as the page key.
        container.addView(holder.rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PreviewItemHolder holder = (PreviewItemHolder) object;
        container.removeView(holder.rootView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        PreviewItemHolder holder = (PreviewItemHolder) object;
        return view == holder.rootView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Repeated calls for the same position do nothing, so the event is posted once per page
        // change.
        if (currentPosition != position && object instanceof PreviewItemHolder) {
            currentPosition = position;
            currentHolder = ((PreviewItemHolder) object);
            EventCenter.post(ImagePreviewFragment.CHANGE_BACKGROUND_EVENT);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // The default result keeps existing pages in place even if their data moved.
        if (itemPositionChangeEnabled) {
            return super.getItemPosition(object);
        } else {
            return POSITION_NONE;
        }
    }

    public void setItemPositionChangeEnabled(boolean enabled) {
        itemPositionChangeEnabled = enabled;
    }

    /**
     * Declared as an inner class so its constructor can read the adapter's placeholderRes and
     * onImageClickListener.
     */
    public class PreviewItemHolder {

        public MCImageViewTouch image;
        CircularProgressBar progressBar;
        ImageView thumbImage;
        View rootView ;

        PreviewItemHolder(View view) {
            rootView = view;
            image = view.findViewById(R.id.image);
            if (placeholderRes != 0) {
                image.setBackgroundResource(placeholderRes);
            }
            thumbImage = view.findViewById(R.id.thumb_image);
            thumbImage.setVisibility(View.GONE);

            progressBar = view.findViewById(R.id.loading_progress);
            if (onImageClickListener != null) {
                image.setMyOnClickListener(onImageClickListener);
                // The thumbnail and the root forward to the same listener as the image, through
                // debounced Kotlin handlers that return Unit.
                ViewExtensionsKt.setDebounceOnClickListener(thumbImage, this::onThumbClick);
                ViewExtensionsKt.setDebounceOnClickListener(rootView,this::onRootClick);
            }
        }

        private Unit onThumbClick(View it){
            onImageClickListener.onClick(it);
            return Unit.INSTANCE;
        }

        private Unit onRootClick(View it){
            onImageClickListener.onClick(it);
            return Unit.INSTANCE;
        }


    }

    /**
     * Drops all held references; the fragment calls this on every page selection.
     */
    public void clearHolders() {
        holders.clear();
    }
}
