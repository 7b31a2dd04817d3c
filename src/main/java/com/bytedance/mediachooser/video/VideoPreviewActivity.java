/*
 * Full-screen host for the video preview. onCreate keeps the screen on, hides the status bar,
 * paints a black background and attaches one VideoPreviewFragment under the tag "v_pre", with the
 * launching intent's extras as its arguments. The fragment closes the screen through
 * finishWithResult, and the back key goes through the same path with RESULT_CANCELED.
 */
package com.bytedance.mediachooser.video;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.base.BaseUgcActivity;

public class VideoPreviewActivity extends BaseUgcActivity {
    private VideoPreviewFragment previewFragment;
    private View previewLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate, so they are already in place when the base
        // activity sets up its window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.new_video_preview_activity);

        previewLayout = findViewById(R.id.video_preview_layout);
        previewLayout.setBackgroundResource(R.color.video_preview_bg);

        // After a configuration change or restore, the fragment manager re-creates the tagged
        // fragment itself, so a new one is added only when none is found; otherwise two previews
        // would stack.
        previewFragment = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("v_pre");
        if (previewFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            previewFragment = new VideoPreviewFragment();
            previewFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.video_preview_layout, previewFragment, "v_pre");
            transaction.commit();
        }
        overridePendingTransition(
                R.anim.mediachooser_preview_half_fade_in,
                R.anim.stay);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the default exit transition is replaced with no animation.
        overridePendingTransition(
                R.anim.none,
                R.anim.none);
    }

    public void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_CANCELED);
    }
}
