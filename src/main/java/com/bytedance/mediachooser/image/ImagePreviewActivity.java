/*
 * Full-screen activity that hosts ImagePreviewFragment and dims its root behind the preview. Its
 * own intent extras become the fragment's arguments. The fragment is looked up by tag first, so a
 * recreated activity reuses the restored fragment instead of adding a second one. Back presses go
 * to the fragment's finishPreview, which returns a result through finishWithResult.
 */
package com.bytedance.mediachooser.image;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.base.BaseUgcActivity;

public class ImagePreviewActivity extends BaseUgcActivity {

    RelativeLayout rootLayout;
    View imagePreviewLayout;
    private ImagePreviewFragment previewFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen stays on and the status bar is hidden while previewing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.new_image_preview_activity);

        rootLayout = findViewById(R.id.root_layout);
        imagePreviewLayout = findViewById(R.id.image_preview_layout);
        previewFragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentByTag("img_pre");
        if (previewFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            previewFragment = new ImagePreviewFragment();
            previewFragment.setArguments(getIntent().getExtras());
            fragmentTransaction.add(R.id.image_preview_layout, previewFragment, "img_pre");
            fragmentTransaction.commit();
        }
        fadeBackground(true, false);
        overridePendingTransition(R.anim.mediachooser_preview_half_fade_in, R.anim.stay);

    }

    /**
     * Animates the root background over 150 ms between clear and half-opaque black: 0 to 1 when
     * fading in, 1 to 0 when fading out. With alphaChangeWithLayout, the animated value is
     * replaced by how far the preview layout has moved down: top 0 gives alpha 1, and a top equal
     * to its height gives 0. Alpha 1 maps to argb alpha 127, since 1 × 255 × 0.5 = 127.5
     * truncates.
     */
    public void fadeBackground(final boolean fadeIn, final boolean alphaChangeWithLayout) {
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = fadeIn ?
                        (float)animation.getAnimatedValue() : (1f - (float) animation.getAnimatedValue());
                if (alphaChangeWithLayout) {
                    alpha = 1f - (imagePreviewLayout.getTop() * 1f / imagePreviewLayout.getHeight());
                }

                int alpha255 = (int) (alpha * 255 * 0.5f);

                rootLayout.setBackgroundColor(Color.argb(alpha255, 0, 0, 0));
            }
        });
        va.setDuration(150);
        va.start();
    }

    @Override
    public void finish(){
        // Both transitions are set to none, so leaving the preview shows no animation.
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }


    public void finishWithResult(int resultCode,Intent data){
        setResult(resultCode,data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; the fragment decides
        // the result and then finishes.
        if (previewFragment != null) {
            previewFragment.finishPreview();
        }
    }
}
