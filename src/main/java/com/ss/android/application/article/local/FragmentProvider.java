/*
 * Declares one method that supplies a Fragment. The implementers shown either create a
 * CityPickFragment or forward to another provider.
 */
package com.ss.android.application.article.local;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    Fragment createFragment();
}
