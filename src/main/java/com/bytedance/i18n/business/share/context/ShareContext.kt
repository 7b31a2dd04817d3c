package com.bytedance.i18n.business.share.context

/**
 * 分享的局部上下文.
 * 目前没有什么公用方法,只做记录作用
 * */
interface ShareContext : com.ss.i18n.share.service.ShareContext
