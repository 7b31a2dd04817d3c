/*
 * Fans UGC publish requests out to the UgcPublishLauncher implementations that ServiceManager
 * lists when this object is built. getSupportedTypes merges their types. launch drops null topics,
 * then offers the request to each launcher that claims the type, in iterator order, until one
 * accepts it.
 */
package com.ss.android.article.ugc;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.ugc.upload.service.UgcPublishLauncher;
import com.ss.android.article.ugc.ve.VeUploadService;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.uilib.base.page.ResultHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UgcPublisher implements VeUploadService {
    /**
     * Filled once in the constructor; launchers registered later are not seen by this instance.
     */
    private List<UgcPublishLauncher> uploaders = new ArrayList<>();

    public UgcPublisher() {
        Iterator<UgcPublishLauncher> iterator = ServiceManager.iterator(UgcPublishLauncher.class);
        while (iterator.hasNext()) {
            uploaders.add(iterator.next());
        }
    }

    @Override
    public List<UgcType> getSupportedTypes() {
        List<UgcType> types = new ArrayList<>();
        for (UgcPublishLauncher launcher : uploaders) {
            types.addAll(launcher.getSupportedTypes());
        }
        return types;
    }

    @Override
    public boolean launch(
        ResultHost activity,
        Context context,
        UgcType ugcType,
        String from,
        Bundle opt,
        BuzzTopic... topics
    ) {
        // Null topics are dropped before any launcher sees them; for example [a, null, b] becomes
        // the two-element array [a, b].
        List<BuzzTopic> list = new ArrayList<>();
        for (BuzzTopic topic : topics) {
            if (topic != null) {
                list.add(topic);
            }
        }
        BuzzTopic[] ts = new BuzzTopic[list.size()];
        list.toArray(ts);
        // The first launcher that supports the type and returns true wins; a false result lets the
        // next one try, and false comes back when none accepts.
        for (UgcPublishLauncher uploader : uploaders) {
            if (uploader.getSupportedTypes().contains(ugcType)) {
                if (uploader.launch(activity, context, ugcType, from, opt, ts)) {
                    return true;
                }
            }
        }
        return false;
    }
}
