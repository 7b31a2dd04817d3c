package com.ss.android.application.article.share;

import com.ss.android.share.IShareSummary;

/** Shares the text to KakaoTalk (type 24) or KakaoStory (type 25). */
public class KakaoShareHandler extends IntentShareHandler {
    @Override
    protected String getChannelName() {
        return "kakao";
    }

    @Override
    protected String getPackageName(IShareSummary summary) {
        return summary.getShareType() == 25 ? "com.kakao.story" : "com.kakao.talk";
    }
}
