// Stand-in for the Retrofit fork's client.Client under its obfuscated name a.a_2 (not
// served by any registry).
package com.bytedance.retrofit2.a;

import com.bytedance.retrofit2.client.Client;

public interface a_2 extends Client {
}
