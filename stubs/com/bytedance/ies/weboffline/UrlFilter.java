// Part of the stand-in for the IES web-offline library (not served by any registry):
// UrlFilter says which urls may be answered from the offline folder.
package com.bytedance.ies.weboffline;

public interface UrlFilter {
    boolean accept(String url);
}
