// Stand-in for the Retrofit fork's client.Header (not served by any registry): one HTTP
// header; a() and b() are the obfuscated names of getName() and getValue().
package com.bytedance.retrofit2.client;

public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
