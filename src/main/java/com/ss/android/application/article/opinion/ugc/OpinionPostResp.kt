package com.ss.android.application.article.opinion.ugc

/** The post-article response under the name the UGC helpers use. */
typealias OpinionPostResp = OpinionPostResponse
