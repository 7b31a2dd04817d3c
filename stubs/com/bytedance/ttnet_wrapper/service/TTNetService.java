// Stand-in for the TTNet wrapper's service.TTNetService (not served by any registry): the native
// network stack that a dynamic feature installs. None is installed here; requests go through
// OkHttp.
package com.bytedance.ttnet_wrapper.service;

public interface TTNetService {
}
