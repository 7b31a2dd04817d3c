// Stand-in for the TTNet wrapper's apiclient.client.TtnetApiClient (not served by any registry):
// makes service implementations like ServiceCreator.
package com.bytedance.ttnet_wrapper.apiclient.client;

import com.bytedance.ttnet_wrapper.apiclient.service.ServiceCreator;

public class TtnetApiClient extends ServiceCreator {
}
