// Stand-in for the phone-client SDK's url interceptor under its obfuscated name a.a.a.a (not
// served by any registry): a login setting that looks at the app's urls.
package com.c.a.a.a;

public interface a extends a_2 {
}
