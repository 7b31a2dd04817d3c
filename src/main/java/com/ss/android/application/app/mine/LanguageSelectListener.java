/*
 * Callback that receives a LocaleItem just selected and its adapter position.
 */
package com.ss.android.application.app.mine;

import com.ss.android.framework.locale.LocaleItem;

public interface LanguageSelectListener {

    void onSelected(LocaleItem item, int position);

}
