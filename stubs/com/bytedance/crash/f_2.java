// Stand-in for the crash SDK's common-parameters provider under its obfuscated name f
// (not served by any registry): a() common params, b() device id, c() user id, d() session,
// e() patch info, f() loaded so names. No crash SDK runs here to ask for them.
package com.bytedance.crash;

import java.util.List;
import java.util.Map;

public interface f_2 {
    Map<String, Object> a();

    String b();

    long c();

    String d();

    Map<String, Integer> e();

    List<String> f();
}
