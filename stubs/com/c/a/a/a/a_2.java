// Stand-in for the phone-client SDK's login settings under its obfuscated name a.a.a.a_2 (not
// served by any registry).
package com.c.a.a.a;

public interface a_2 {
}
