package com.ss.android.network;

import com.bytedance.common.utility.NetworkClient;

import java.io.File;
import java.util.Map;

/**
 * The app's HTTP client: besides the gets and form posts of {@link NetworkClient}, it posts raw
 * bodies and bytes and uploads files. The program sets the one in use at start
 * ({@link #setNetworkClient}).
 */
public abstract class AbsNetworkClient extends NetworkClient {

    public static void setNetworkClient(AbsNetworkClient client) {
        NetworkClient.setDefault(client);
    }

    /** The client that the program set, or null before that. */
    public static AbsNetworkClient getDefault() {
        NetworkClient client = NetworkClient.getDefault();
        return client instanceof AbsNetworkClient ? (AbsNetworkClient) client : null;
    }

    public static AbsNetworkClient getInstance() {
        return getDefault();
    }

    public abstract String executePostBytes(String url, byte[] content, Map<String, String> headers,
            com.bytedance.common.utility.network.ForwardHelper forwardHelper) throws Exception;

    public abstract String executePostBody(String url, String content, Map<String, String> headers)
            throws Exception;

    public abstract String uploadFile(String url, String content, String contentType, File file)
            throws Exception;

    public abstract String uploadFiles(String url, Map<String, byte[]> fileMap) throws Exception;

    /** Looks up the host of url ahead of the first request to it, so that request finds it resolved. */
    public void prefetch(String url) throws Exception {
        java.net.InetAddress.getAllByName(new java.net.URI(url).getHost());
    }

    /** Posts the text (e.g. JSON) as the request's body. */
    public String post(String url, String body) throws Exception {
        return executePostBody(url, body, null);
    }

    public String post(String url, String body, Map<String, String> headers) throws Exception {
        return executePostBody(url, body, headers);
    }
}
