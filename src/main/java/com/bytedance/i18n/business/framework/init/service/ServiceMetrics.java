/*
 * Plain mutable counters for success, failure, pending and skipped outcomes; each starts at zero
 * and none is synchronized.
 */
package com.bytedance.i18n.business.framework.init.service;

public class ServiceMetrics {
     public int successCount;
     public int failureCount;
     public int pendingCount;
     public int skippedCount;
}
