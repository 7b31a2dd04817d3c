// Stand-in for the TTNet wrapper's api-client metrics interface under its obfuscated name b_2 (not
// served by any registry): b() remote address, c() native request info, d() client name, e()
// whether it is used, f()..u() times and sizes, j()/y() counts and status, r()/x() flags, v() a
// message, w() extra json.
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.ttnet.b.d;

import org.json.JSONObject;

public interface b_2 {
    String b();

    d c();

    String d();

    boolean e();

    long f();

    long g();

    long h();

    long i();

    int j();

    long k();

    long l();

    long m();

    long n();

    long o();

    long p();

    long q();

    boolean r();

    long s();

    long t();

    long u();

    String v();

    JSONObject w();

    boolean x();

    int y();
}
