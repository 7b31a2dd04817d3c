/*
 * Contract for a channel that publishes arbitrary objects to observers bound to a lifecycle owner.
 */
package com.ss.android.application.app.mainpage.tabtip;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface TabChannel {

  void publish(Object data);

  void observe(LifecycleOwner owner, Observer<Object> observer);
}
