// Part of the stand-in for the AppLog analytics SDK (not served by any registry), under its obfuscated name: what
// the app tells the SDK about itself (its Context, then names, channel, versions and ids).
package com.ss.android.common;

import android.content.Context;

public interface a_2 {
    Context a();

    String b();

    String c();

    String d();

    int e();

    String f();

    int g();

    int h();

    int i();

    String j();

    long k();

    String l();

    String m();

    String n();
}
