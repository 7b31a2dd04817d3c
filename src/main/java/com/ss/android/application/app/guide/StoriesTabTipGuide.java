/*
 * Shows a tip pointing at the stories bottom tab, with a preview image and a message, once preview
 * data arrives. onUrlLoaded stores the URL and message, repositions the tip against the anchor
 * and, only if that succeeds, asks the guide manager to check it. canShow then fills the views
 * that getContainer bound and defers to the base class. A tap or any progress report dismisses the
 * tip, and setCallback forwards the dismiss method to a Kotlin callback.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.business.guide.service.GuideManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.topbuzz.feature.contract.EventListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.utils.kit.string.StringUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class StoriesTabTipGuide extends ViewGuide implements EventListener {
    private String previewUrl;
    private String tipMessage;
    private SSTextView tipTextView;
    private SSImageView previewImage;
    private SSImageView arrowImage;

    public StoriesTabTipGuide(Context context, View anchor, ViewGroup container) {
        super(context, anchor, container);
    }

    @Override
    protected GuidePosition getPosition() {
        return GuidePosition.BottomTabTip;
    }

    @Override
    protected ViewGroup getContainer() {
        // Inflates a fresh layout on each call and rebinds the three view fields to it, so canShow
        // needs this to have run first. The cast requires the layout's root to be a LinearLayout.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.stories_tab_tip, null);
        tipTextView =  rootView.findViewById(R.id.text);
        previewImage = rootView.findViewById(R.id.stories_preview_gif);
        arrowImage = rootView.findViewById(R.id.arrow_down);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProgress(1);
            }
        });

        return rootView;
    }

    @Override
    public void onUrlLoaded(String url, String tipMessage) {
        previewUrl = url;
        this.tipMessage = tipMessage;
        refreshView();

        if (updatePosition(anchor)) {
            ServiceManager.getServiceOrNull(GuideManager.class).canShow(this);
        }
    }

    @Override
    protected boolean canShow() {
        // A null or empty message falls back to the default stories tip string.
        if (!StringUtils.isEmpty(tipMessage)) {
            tipTextView.setText(tipMessage);
        } else {
            tipTextView.setText(R.string.stories_tip);
        }
        previewImage.placeholder(R.drawable.default_simple_image_holder_listpage).loadModel(previewUrl);
        // Returns whether the base class showed the tip. GuideDisplayer is dismissed
        // only when it did.
        boolean shown = super.canShow();
        if (shown) {
            ServiceManager.getServiceOrNull(GuideDisplayer.class).dismiss();
        }
        return shown;
    }

    /**
     * The tip's progress is how it ends: the guide is dismissed with it, and the callback given to setCallback hears
     * it (1 = tapped; the base class ends it with 3 when its duration is up).
     */
    @Override
    public void onProgress(int progress) {
        dismiss(progress);
    }

    @Override
    public void setCallback(final Function1<? super Integer, Unit> callback) {
        // Wraps the Kotlin callback as the dismiss listener and passes the method value through
        // unchanged.
        setListener(new DismissListener() {
            @Override
            public void onDismiss(int method) {
                callback.invoke(method);
            }
        });
    }
}
