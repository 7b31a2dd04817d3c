/*
 * Installable with an empty start(), so installing it runs nothing.
 */
package com.ss.android.article.ugc.init;

import com.bytedance.i18n.business.framework.init.service.Installable;

public class UgcInitTask implements Installable {
    @Override
    public void start() {
    }
}
