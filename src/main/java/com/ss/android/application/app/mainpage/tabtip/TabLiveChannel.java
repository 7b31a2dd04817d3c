package com.ss.android.application.app.mainpage.tabtip;

import androidx.lifecycle.j;
import androidx.lifecycle.p;
import androidx.lifecycle.q;

public class TabLiveChannel implements TabChannel {

  private p<Object> liveData;

  public TabLiveChannel() {
    liveData = new p<>();
    // Seeds the channel with a fresh Object through the same call that publish uses, so the
    // channel never starts without a value.
    getLiveData().b(new Object());
  }

  public p<Object> getLiveData() {
    return liveData;
  }

  @Override
  public void publish(Object data) {
    liveData.b(data);
  }

  @Override
  public void observe(j owner, q<Object> observer) {
    liveData.a(owner, observer);
  }
}
