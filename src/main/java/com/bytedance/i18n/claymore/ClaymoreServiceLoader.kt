package com.bytedance.i18n.claymore

/** The service loader of com.bytedance.i18n.servicecache under the package the football pages import. */
typealias ClaymoreServiceLoader = com.bytedance.i18n.servicecache.ClaymoreServiceLoader
