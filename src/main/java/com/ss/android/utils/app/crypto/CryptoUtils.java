package com.ss.android.utils.app.crypto;

/**
 * Decryption of server data with a key. The key of the one caller is a scrubbed placeholder, and no
 * working decoder of the app's protected data is written here: decrypt decodes nothing and throws,
 * so its caller takes its failure path.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String decrypt(Key key, String encrypted) {
        throw new UnsupportedOperationException("no decoder for this data");
    }

    public static final class Key {
        private Key() {
        }

        public static final class Builder {
            public Builder(String secret) {
            }

            public Key build() {
                return new Key();
            }
        }
    }
}
