package com.bytedance.mediachooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * Host of the gallery chooser (MediaChooserFragment). Its intent extras are the fragment's
 * arguments; "term" is handed back with the result. The result goes to the caller through
 * onResult.
 */
public class MediaChooserActivity extends AbsActivity implements MediaChooserCallback {
    /** Passed in by the caller and returned unchanged with the chosen media. */
    public String term;
    /** The title bar's complete button; the fragment takes it over when "show_east_ic" is set. */
    public TextView icCompleteButton;
    /** Opened once this page is shown: the album load waits a moment for it so the first frame comes first. */
    public final CountDownLatch loadLatch = new CountDownLatch(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_chooser_activity);
        term = getIntent().getStringExtra("term");
        icCompleteButton = findViewById(R.id.ic_complete_btn);
        icCompleteButton.setVisibility(getIntent().getBooleanExtra("show_east_ic", false) ? View.VISIBLE : View.GONE);
        if (getSupportFragmentManager().findFragmentByTag("media_chooser") == null) {
            MediaChooserFragment fragment = new MediaChooserFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.media_chooser_container, fragment, "media_chooser")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLatch.countDown();
    }

    @Override
    public void onResult(int requestCode, Bundle bundle) {
        Intent data = null;
        if (bundle != null) {
            data = new Intent();
            data.putExtras(bundle);
        }
        setResult(requestCode, data);
        finish();
    }

    /** Leaves the chooser without a choice. */
    public void closeChooser() {
        onResult(RESULT_CANCELED, null);
    }

    @Override
    public void onBackPressed() {
        MediaChooserFragment fragment = (MediaChooserFragment) getSupportFragmentManager().findFragmentByTag("media_chooser");
        if (fragment != null) {
            fragment.handleBack();
        } else {
            closeChooser();
        }
    }
}
