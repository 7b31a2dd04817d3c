/*
 * Contract a profile fragment gives its helpers: tab selection, access to the hosting fragment,
 * and an optional finish hook that does nothing by default.
 */
package com.ss.android.application.app.nativeprofile;

import com.bytedance.i18n.business.mainpage.service.MainPageTab;
import com.ss.android.application.app.backpress.BackPressHandler;
import com.ss.android.uilib.base.page.AbsFragment;

public interface NativeProfilePage extends MainPageTab, BackPressHandler {
  void selectTab(String tabName);

  AbsFragment getPageHost();

  default void finishPage() {}
}
