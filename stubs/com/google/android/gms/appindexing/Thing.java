// Part of the stand-in for Google App Indexing (play-services-appindexing is not served by the
// registry): a schema.org thing (name, url).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    final String name;
    final Uri url;

    Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public Uri getUrl() {
        return url;
    }

    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
