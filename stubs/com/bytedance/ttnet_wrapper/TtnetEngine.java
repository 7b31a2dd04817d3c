// Part of the stand-in for the TTNet wrapper (not served by any registry): the engine behind its
// clients. A request runs through the app's interceptors (InterceptorConfig, given at
// TTNetManager.init) and is then sent with OkHttp 3; the response body is read whole.
package com.bytedance.ttnet_wrapper;

import com.bytedance.frameworks.baselib.network.connectionclass.ConnectionClassManager;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.a.b;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.d.g;
import com.bytedance.retrofit2.d.h;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.w;
import com.bytedance.ttnet_wrapper.config.InterceptorConfig;
import com.bytedance.ttnet_wrapper.config.TTNetClientConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

public final class TtnetEngine {
    private static volatile OkHttpClient sClient;

    private TtnetEngine() {
    }

    static OkHttpClient okHttp() {
        OkHttpClient client = sClient;
        if (client == null) {
            synchronized (TtnetEngine.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
                client = sClient;
            }
        }
        return client;
    }

    static List<a_2> interceptors(boolean secondary) {
        TTNetClientConfig config = TTNetManager.INSTANCE.getConfig();
        InterceptorConfig ic = config == null ? null : config.getInterceptorConfig();
        List<a_2> list = ic == null ? null : (secondary ? ic.getSecondaryInterceptors() : ic.getInterceptors());
        if (list == null) {
            return Collections.emptyList();
        }
        List<a_2> result = new ArrayList<>();
        for (a_2 interceptor : list) {
            if (interceptor != null) {
                result.add(interceptor);
            }
        }
        return result;
    }

    public static c request(String method, String url, List<? extends com.bytedance.retrofit2.client.Header> headers,
            h body, Object extraInfo) {
        return (c) new c.a_2().url(url).method(method, body).headers(headers).extraInfo(extraInfo).build();
    }

    public static Call<String> newCall(c request, boolean secondary) {
        return new RealCall(request, interceptors(secondary));
    }

    /** Runs the request; the body of a success, else HttpResponseException with the status. */
    public static String execute(c request, boolean secondary) throws Exception {
        w<String> response = newCall(request, secondary).execute();
        if (!response.d()) {
            throw new HttpResponseException(response.b(), response.a().b());
        }
        return response.e();
    }

    /** The last link of every chain: sends the request with OkHttp and reads the whole response. */
    static w<?> send(c request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.b());
        for (b header : request.c()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        h body = request.d();
        RequestBody requestBody = null;
        if (body != null) {
            Buffer buffer = new Buffer();
            body.a(buffer.outputStream());
            requestBody = RequestBody.create(body.a() == null ? null : MediaType.parse(body.a()), buffer.readByteArray());
        } else if ("POST".equalsIgnoreCase(request.a()) || "PUT".equalsIgnoreCase(request.a())) {
            requestBody = RequestBody.create(null, new byte[0]);
        }
        builder.method(request.a().toUpperCase(java.util.Locale.US), requestBody);
        long start = System.currentTimeMillis();
        try (okhttp3.Response response = okHttp().newCall(builder.build()).execute()) {
            List<b> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new b(response.headers().name(i), response.headers().value(i)));
            }
            ResponseBody rb = response.body();
            byte[] bytes = rb == null ? new byte[0] : rb.bytes();
            ConnectionClassManager.getInstance().a(bytes.length, System.currentTimeMillis() - start);
            MediaType type = rb == null ? null : rb.contentType();
            TypedByteArray typed = new TypedByteArray(type == null ? null : type.toString(), bytes);
            com.bytedance.retrofit2.client.Response raw = new com.bytedance.retrofit2.client.Response(
                    response.request().url().toString(), response.code(), response.message(), headers, typed);
            if (response.isSuccessful()) {
                Charset charset = type == null ? null : type.charset();
                return w.a(new String(bytes, charset == null ? StandardCharsets.UTF_8 : charset), raw);
            }
            return w.a((g) typed, raw);
        }
    }

    /** Sends the request as it is (no interceptors) and gives the raw response. */
    public static com.bytedance.retrofit2.client.Response sendRaw(c request) throws IOException {
        return send(request).a();
    }

    static String readString(g body) throws IOException {
        try (InputStream in = body.k_()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static final class Chain implements a_2.a_3 {
        private final List<a_2> interceptors;
        private final int index;
        private final c request;

        Chain(List<a_2> interceptors, int index, c request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public c a() {
            return request;
        }

        @Override
        public w a(c next) throws Exception {
            if (index < interceptors.size()) {
                return interceptors.get(index).a(new Chain(interceptors, index + 1, next));
            }
            return send(next);
        }
    }

    static final class RealCall implements Call<String> {
        private final c request;
        private final List<a_2> interceptors;
        private volatile boolean canceled;
        private volatile boolean executed;

        RealCall(c request, List<a_2> interceptors) {
            this.request = request;
            this.interceptors = interceptors;
        }

        @Override
        @SuppressWarnings("unchecked")
        public w<String> execute() throws Exception {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already executed.");
                }
                executed = true;
            }
            if (canceled) {
                throw new IOException("Canceled");
            }
            w<?> response = new Chain(interceptors, 0, request).a(request);
            Object body = response.e();
            if (body instanceof g) {
                return w.a(readString((g) body), response.a());
            }
            if (body == null && !response.d()) {
                return (w<String>) response;
            }
            return w.a(body == null ? null : body.toString(), response.a());
        }

        @Override
        public boolean b() {
            return canceled;
        }

        @Override
        public void e() {
            canceled = true;
        }

        @Override
        public boolean f() {
            return executed;
        }
    }

    /** Body of a form: the pairs url-encoded. */
    public static h form(java.util.Map<String, String> params) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        if (params != null) {
            for (java.util.Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        Buffer buffer = new Buffer();
        try {
            form.build().writeTo(buffer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new TypedByteArray("application/x-www-form-urlencoded", buffer.readByteArray());
    }

    public static String withQueryParams(String url, java.util.Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        okhttp3.HttpUrl.Builder builder = parsed.newBuilder();
        for (java.util.Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build().toString();
    }

    static Request asRequest(c request) {
        return request;
    }
}
