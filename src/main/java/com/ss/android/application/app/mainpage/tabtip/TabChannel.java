package com.ss.android.application.app.mainpage.tabtip;

import androidx.lifecycle.j;
import androidx.lifecycle.q;

/**
 * Contract for a tab channel: producers publish data, and observers receive it bound to a
 * lifecycle owner.
 */
public interface TabChannel {

  void publish(Object data);

  void observe(j owner, q<Object> observer);
}
