/*
 * Stores each SourceData as files under one directory and hands them back as streams. The methods
 * are synchronized on the instance, so a put and its trim don't interleave with a get or remove. A
 * null directory makes every operation do nothing or return null. Reading an entry refreshes its
 * body file's modification time, which is the order trim evicts by.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.banner.CacheKey;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import okio.BufferedSource;
import okio.Okio;

/**
 * Keeps each entry as three files named by the MD5 of its key: headers, extra data and body. When
 * the bodies pass the maximum size, the least recently used entries go.
 */
class DiskSourceCache implements SourceCache {
    private final File dir;
    private final long maxSize;

    private DiskSourceCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    static SourceCache create(File dir, long maxSize) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new DiskSourceCache(dir, maxSize);
    }

    @Override
    public synchronized SourceData get(CacheKey key) {
        if (dir == null) {
            return null;
        }
        File body = file(key, ".body");
        if (!body.exists()) {
            return null;
        }
        try {
            // Touching the body marks the entry as recently used for trim.
            body.setLastModified(System.currentTimeMillis());
            // The body is an open file source that the caller must close; missing header or extra
            // files give null strings.
            return new SourceData(read(file(key, ".header")), Okio.source(body), key, read(file(key, ".extra")));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void remove(CacheKey key) {
        if (dir == null) {
            return;
        }
        file(key, ".header").delete();
        file(key, ".extra").delete();
        file(key, ".body").delete();
    }

    @Override
    public synchronized void put(CacheKey key, SourceData data) {
        if (dir == null || data == null) {
            return;
        }
        try {
            // && stops at the first writer that returns false, and a false or an IOException
            // removes all three files so no partial entry is left.
            boolean written = data.writeHeaderString(Okio.sink(file(key, ".header")))
                    && data.writeExtraData(Okio.sink(file(key, ".extra")))
                    && data.writeBody(Okio.sink(file(key, ".body")));
            if (!written) {
                remove(key);
            }
        } catch (IOException e) {
            remove(key);
        }
        // trim runs after every put, failed ones included.
        trim();
    }

    private void trim() {
        File[] bodies = dir.listFiles((d, name) -> name.endsWith(".body"));
        if (bodies == null) {
            return;
        }
        long total = 0;
        for (File body : bodies) {
            total += body.length();
        }
        // Oldest first. E.g. with a 50 MB limit and bodies of 30, 15 and 10 MB from oldest to
        // newest, the total of 55 MB drops to 25 MB after the first delete and the loop stops.
        Arrays.sort(bodies, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < bodies.length && total > maxSize; i++) {
            total -= bodies[i].length();
            // Strips ".body" to get the MD5 name shared by the entry's other two files.
            String base = bodies[i].getName().substring(0, bodies[i].getName().length() - ".body".length());
            new File(dir, base + ".header").delete();
            new File(dir, base + ".extra").delete();
            bodies[i].delete();
        }
    }

    private File file(CacheKey key, String suffix) {
        return new File(dir, md5(key.getKey()) + suffix);
    }

    private static String read(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            // %032x restores the leading zeros that BigInteger drops, so every name is 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
