// Part of the stand-in for the storage-manager service (not served by any registry): the
// service that modules register with; none is registered here (the app looks it up and skips it).
package com.bytedance.services.storagemanager.api;

public interface ITTStorageManagerService {
    void registerModule(StorageModule module);
}
