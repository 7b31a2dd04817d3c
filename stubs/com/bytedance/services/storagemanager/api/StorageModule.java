// Part of the stand-in for the ByteDance storage-manager service (not served by any registry): a
// module whose disk use the service would manage.
package com.bytedance.services.storagemanager.api;

public interface StorageModule {
}
