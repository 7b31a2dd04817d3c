package com.ss.android.application.social;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The picture above the sign-in page's platform buttons. No banner (picture and link) is
 * configured anywhere in this app, so the presenter hides the banner's place.
 */
public class SignInBanner {

    public interface BannerView {
        void showBanner(Drawable banner, View.OnClickListener listener);

        void hideBanner();
    }

    public static class BannerPresenter {
        private final BannerView view;

        public BannerPresenter(BannerView view, Context context) {
            this.view = view;
        }

        public void loadBanner() {
            view.hideBanner();
        }
    }
}
