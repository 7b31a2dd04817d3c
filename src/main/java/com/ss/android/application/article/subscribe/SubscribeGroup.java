/*
 * Plain holder for a named, typed group of sources with an expanded flag and a timestamp.
 * SubscribeManager keeps a list of these.
 */
package com.ss.android.application.article.subscribe;

import com.ss.android.application.subscribe.SubscribeSource;

import java.util.ArrayList;

public class SubscribeGroup {
    public String name;
    public int type;
    public ArrayList<SubscribeSource> sources;
    public boolean expanded;
    public long timestamp;
}
