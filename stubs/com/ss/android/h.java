// Stand-in for the account SDK's configuration interface (outside code, served by no registry),
// kept under the name its caller uses: a() the account host, b() the app context, c() the app's
// request helpers, d() whether the SDK logs in debug mode, e() whether a user is signed in.
package com.ss.android;

import android.content.Context;

public interface h {
    String a();

    Context b();

    com.bytedance.sdk.account.c_2 c();

    boolean d();

    boolean e();
}
