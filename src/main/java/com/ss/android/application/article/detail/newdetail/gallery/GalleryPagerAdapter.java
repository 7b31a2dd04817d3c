package com.ss.android.application.article.detail.newdetail.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ss.android.application.app.opinions.imageviewer.ImageViewerPagerAdapter;
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment;
import com.ss.android.application.article.detail.GalleryImage;

import java.util.List;

/**
 * One image viewer page per picture of a gallery article. The list is the fragment's own: it
 * refills it in place and then calls notifyDataSetChanged.
 */
public class GalleryPagerAdapter extends ImageViewerPagerAdapter {
    private final List<GalleryImage> images;

    public GalleryPagerAdapter(FragmentManager fm, List<GalleryImage> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        GalleryImage image = images.get(position);
        return OpinionImageViewerFragment.Companion.newInstance(null, image == null ? null : image.mImageInfo, position);
    }
}
