/*
 * Installs the city pick page. On start it records CityPickActivity and CityPickFragment in
 * LocalPageHolder and registers itself as the provider, so each createFragment call returns a new
 * CityPickFragment.
 */
package com.ss.android.application.article.local;

import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.framework.init.service.Installable;

public class LocalPageRegistrar implements Installable, FragmentProvider {

    @Override
    public void start() {
        LocalPageHolder.cityPickClass = CityPickActivity.class;
        LocalPageHolder.fragmentClass = CityPickFragment.class;
        LocalPageHolder.provider = this;
    }

    @Override
    public Fragment createFragment() {
        return new CityPickFragment();
    }
}
