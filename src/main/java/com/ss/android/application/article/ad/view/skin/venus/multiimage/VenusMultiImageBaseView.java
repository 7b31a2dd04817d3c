/*
 * Base for Venus ads that show three images. onInit finds the three image views by id, bindImage
 * fills them from the ad's image URL list, and the title and body show the source name and the ad
 * title.
 */
package com.ss.android.application.article.ad.view.skin.venus.multiimage;

import android.content.Context;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.CollectionUtils;

import java.util.List;

import com.ss.android.application.article.ad.view.skin.venus.VenusAdSkinView;

public abstract class VenusMultiImageBaseView extends VenusAdSkinView {

    protected SSImageView firstImage;
    protected SSImageView secondImage;
    protected SSImageView thirdImage;

    public VenusMultiImageBaseView(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        super.onInit();
        firstImage = rootView.findViewById(R.id.ad_image0);
        secondImage = rootView.findViewById(R.id.ad_image1);
        thirdImage = rootView.findViewById(R.id.ad_image2);
    }

    @Override
    protected boolean bindImage() {
        // Returns false and loads nothing when the ad is not a native feed ad or has fewer than
        // three image URLs. When there are more, only the first three are used, so five URLs load
        // indices 0 to 2.
        if (!ad.isNativeFeedAd()) {
            return false;
        }
        List<String> imageUrls = ad.adData != null ? ad.adData.getImageUrls() : null;
        String first = null, second = null, third = null;
        if (!CollectionUtils.isEmpty(imageUrls) && imageUrls.size() >= 3) {
            first = imageUrls.get(0);
            second = imageUrls.get(1);
            third = imageUrls.get(2);
        } else {
            return false;
        }
        firstImage.placeholder(placeholderImageRes).load(first);
        secondImage.placeholder(placeholderImageRes).load(second);
        thirdImage.placeholder(placeholderImageRes).load(third);
        return true;
    }

    @Override
    protected void setBody(boolean required) {
        // The required flag is ignored here and in setTitle; the text is set directly, whatever
        // the ad holds.
        ViewUtils.setText(bodyView, ad.getTitle());
    }

    @Override
    protected void setTitle(boolean required) {
        ViewUtils.setText(titleView, ad.getSourceName());
    }

    @Override
    protected boolean shouldShowContainer() {
        return false;
    }
}
