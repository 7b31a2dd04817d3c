// Stand-in for the TTNet library's native request info under its obfuscated name b.d (not served
// by any registry); no native stack runs here, so none is ever made.
package com.bytedance.ttnet.b;

public class d {
}
