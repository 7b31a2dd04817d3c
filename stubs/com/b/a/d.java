// Stand-in for a small event library's event type under its obfuscated name a.d (not served by
// any registry).
package com.b.a;

public interface d {
}
