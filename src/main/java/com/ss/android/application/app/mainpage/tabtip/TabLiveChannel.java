/*
 * Backs a TabChannel with one MutableLiveData: publishing sets its value, and observers bound to a
 * LifecycleOwner receive the latest value while that owner is active.
 */
package com.ss.android.application.app.mainpage.tabtip;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class TabLiveChannel implements TabChannel {

  private MutableLiveData<Object> liveData;

  public TabLiveChannel() {
    liveData = new MutableLiveData<>();
    // The seeded placeholder means a new observer gets one emission as soon as its owner becomes
    // active, even before anything is published.
    getLiveData().setValue(new Object());
  }

  public MutableLiveData<Object> getLiveData() {
    return liveData;
  }

  @Override
  public void publish(Object data) {
    liveData.setValue(data);
  }

  @Override
  public void observe(LifecycleOwner owner, Observer<Object> observer) {
    liveData.observe(owner, observer);
  }
}
