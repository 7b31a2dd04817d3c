/*
 * Hosts a single DiscoveryFragment. Once the page is ready, it reads the title, category and
 * category parameter from the launching intent, shows the title, and passes all three to the
 * fragment along with a fixed channel provider. The fragment is created and placed only while
 * discoveryFragment is null; later runs just show the existing one.
 */
package com.ss.android.application.article.discovery;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.article.feed.ChannelProvider;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class DiscoveryMoreActivity extends AbsSlideBackActivity {

    private DiscoveryFragment discoveryFragment;
    private String categoryParameter;
    private String category;
    private String discoveryTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_activity;
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        setupFragment();
    }

    private void setupFragment() {
        // The back view routes through onBackButtonClicked.
        backView.setOnClickListener(view -> onBackButtonClicked());

        Intent intent = getIntent();
        // Without an intent the three values stay unset and are still passed to the fragment.
        if (intent != null) {
            discoveryTitle = intent.getStringExtra("discovery_title");
            categoryParameter = intent.getStringExtra("category_parameter");
            category = intent.getStringExtra("category");
            titleView.setText(discoveryTitle);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (discoveryFragment == null) {
            discoveryFragment = new DiscoveryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_parameter", categoryParameter);
            bundle.putString("category", category);
            bundle.putString("discovery_title", discoveryTitle);
            bundle.putBoolean("do_not_use_memory_cache", true);
            discoveryFragment.setArguments(bundle);
            discoveryFragment.setChannelProvider(new ChannelProvider() {
                @Override
                public String getSourceTabName() {
                    return "Discovery";
                }

                @Override
                public int getCategoryId() {
                    return 10;
                }
            });
            // The fragment is placed into the discover_list_fragment container; the show and
            // commit below run whether or not it was just created.
            transaction.replace(R.id.discover_list_fragment, discoveryFragment);
        }
        transaction.show(discoveryFragment);
        transaction.commit();
    }
}
