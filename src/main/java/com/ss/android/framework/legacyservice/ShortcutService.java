/*
 * Rebuilds the app's dynamic launcher shortcuts whenever a ShortcutConfig arrives through
 * onShortcuts. A config that is disabled or has no shortcut list clears the current set. Otherwise
 * each entry's image is downloaded as a bitmap and turned into a ShortcutInfo that opens the
 * entry's deeplink, and the successful ones are gathered into a single list. When that list
 * arrives, the old dynamic shortcuts are disabled and removed before the new ones are added and
 * enabled. An entry whose image or build fails is left out rather than failing the whole update,
 * and every change goes through the one ShortcutManager fetched in the constructor.
 */
package com.ss.android.framework.legacyservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;

import com.bytedance.i18n.business.framework.legacy.service.provider.ShortcutConfig;
import com.bytedance.i18n.business.framework.legacy.service.provider.ShortcutListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.listener.ImageLoadListener;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class ShortcutService implements ShortcutListener {
    public static final String TAG = "ShortcutService";

    private final Context context;
    final ShortcutManager shortcutManager;

    public ShortcutService(Context context) {
        this.context = context;
        shortcutManager = this.context.getSystemService(ShortcutManager.class);
    }

    private void applyConfig(ShortcutConfig config) {
        // A null config or a null enable flag leaves the current shortcuts untouched. Because
        // enable is a nullable Boolean, this check also keeps the unboxing below from throwing.
        if (config == null || config.enable == null) {
            return;
        }

        // Removing dynamic shortcuts does not remove pinned ones, so disabling them first means
        // pinned copies of the old shortcuts can no longer be launched.
        if (!config.enable || config.shortcuts == null) {
            shortcutManager.disableShortcuts(toIdList(shortcutManager.getDynamicShortcuts()));
            shortcutManager.removeAllDynamicShortcuts();
            return;
        }

        // Each per-shortcut failure is already swallowed in loadShortcut, so onError only sees
        // failures outside those chains. onNext gets the single list that loadShortcuts emits.
        loadShortcuts(context, config).subscribe(new Observer<List<ShortcutInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "onError: ", e);
            }

            @Override
            public void onNext(List<ShortcutInfo> shortcutInfos) {
                updateShortcuts(shortcutInfos);
            }

            // The new ids are enabled last because an id present in both the old and the new set
            // was just disabled by the first step.
            public void updateShortcuts(List<ShortcutInfo> shortcutInfos) {
                shortcutManager.disableShortcuts(toIdList(shortcutManager.getDynamicShortcuts()));
                shortcutManager.removeAllDynamicShortcuts();
                shortcutManager.addDynamicShortcuts(shortcutInfos);
                shortcutManager.enableShortcuts(toIdList(shortcutInfos));
            }
        });
    }

    /**
     * Keeps the input order. A null list throws NullPointerException.
     */
    List<String> toIdList(List<ShortcutInfo> shortcutInfoList) {
        List<String> ids = new ArrayList<>(shortcutInfoList.size());
        for (ShortcutInfo info : shortcutInfoList) {
            ids.add(info.getId());
        }
        return ids;
    }

    public Observable<ShortcutInfo> loadShortcut(final Context context,
                                                 final ShortcutConfig.Shortcut shortcut) {
        Observable<ShortcutInfo> result =
                Observable.create((Action1<Emitter<Bitmap>>) emitter -> ImageLoaderServiceManager
                                .getDefaultLoader().with(context).asBitmap().load(shortcut.imgUrl)
                                .listener(new ImageLoadListener<Bitmap>() {

                                    @Override
                                    public void onLoadSuccess(Bitmap bitmap, boolean isFirst,
                                                              ImageRequestInfo imageRequestInfo) {
                                        // There is one bitmap per shortcut, so the stream
                                        // completes right after its single item.
                                        emitter.onNext(bitmap);
                                        emitter.onCompleted();
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable drawable) {
                                    }

                                    @Override
                                    public void onLoadFailed(boolean isFirst,
                                                             ImageRequestInfo imageRequestInfo) {
                                        // A failed load ends this stream with an error, which the
                                        // onErrorResumeNext at the end turns into an empty stream.
                                        emitter.onError(null);
                                    }
                                }).submit(),
                        Emitter.BackpressureMode.NONE)
                        .map(new Func1<Bitmap, ShortcutInfo>() {
                            @Override
                            public ShortcutInfo call(Bitmap bitmap) {
                                return toShortcutInfo(bitmap);
                            }

                            public ShortcutInfo toShortcutInfo(Bitmap bitmap) {
                                // The shortcut is labelled with the entry's text, shows the
                                // downloaded bitmap, and opens an ACTION_VIEW intent on the
                                // entry's deeplink.
                                return new ShortcutInfo.Builder(context, shortcut.shortcutId)
                                        .setShortLabel(shortcut.text)
                                        .setIcon(Icon.createWithBitmap(bitmap))
                                        .setIntent(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(shortcut.deeplink)))
                                        .setDisabledMessage(context.getString(R.string
                                                .app_shortcuts_disabled_message))
                                        .build();
                            }
                        });
        // Any error from the load or the builder becomes an empty stream. For example, with three
        // entries where one image fails, that entry yields nothing and the list still gets the
        // other two.
        return result.onErrorResumeNext(Observable.<ShortcutInfo>empty());
    }


    /**
     * flatMap merges the per-shortcut streams, so the list follows the order in which loads
     * finish, which need not match the config order. config.shortcuts must be non-null, and
     * applyConfig checks this before calling.
     */
    public Observable<List<ShortcutInfo>> loadShortcuts(final Context context,
                                                        final ShortcutConfig config) {
        Observable<ShortcutInfo> all =
                Observable.from(config.shortcuts)
                        .flatMap(new Func1<ShortcutConfig.Shortcut, Observable<ShortcutInfo>>() {
                            @Override
                            public Observable<ShortcutInfo> call(
                                    ShortcutConfig.Shortcut shortcut) {
                                return loadOne(shortcut);
                            }

                            public Observable<ShortcutInfo> loadOne(
                                    ShortcutConfig.Shortcut shortcut) {
                                return loadShortcut(context, shortcut);
                            }
                        });
        // reduce emits one list after every load has finished or been dropped. If all loads fail,
        // it emits the empty seed list, and applying that leaves no dynamic shortcuts.
        return all.reduce((List<ShortcutInfo>) new ArrayList<ShortcutInfo>(config.shortcuts.size()),
                new Func2<List<ShortcutInfo>, ShortcutInfo, List<ShortcutInfo>>() {
                    @Override
                    public List<ShortcutInfo> call(List<ShortcutInfo> list,
                                                ShortcutInfo shortcutInfo) {
                        list.add(shortcutInfo);
                        return list;
                    }
                });

    }

    @Override
    public void onShortcuts(ShortcutConfig config) {
        if (config == null) {
            return;
        }
        applyConfig(config);
    }
}
