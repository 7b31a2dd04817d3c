/*
 * Shows the language-and-region screen: after the base setup it puts a LocaleSettingFragment into
 * the fragment container and sets the page title.
 */
package com.ss.android.application.app.mine.locale;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class LocaleSettingActivity extends AbsSlideBackActivity {

  @Override
  protected void initFragment() {
    super.initFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new LocaleSettingFragment()).commit();
    setTitle(R.string.setting_language_and_region_sea_video_versions);
  }
}
