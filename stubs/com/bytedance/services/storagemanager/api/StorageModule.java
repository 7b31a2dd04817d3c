// Part of the stand-in for the storage-manager service (not served by any registry): a
// module whose disk use the service would manage.
package com.bytedance.services.storagemanager.api;

public interface StorageModule {
}
