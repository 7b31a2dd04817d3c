package com.ss.android.article.pagenewark.business;

public final class BusinessConstants {
    /**
     * The distribution channel of this build; ArticleBusinessApplication copies it into
     * AppConstants.CHANNEL.
     */
    public static String CHANNEL = "gp";

    /**
     * Codes are lowercase language and region joined by an underscore, e.g. pt_br.
     */
    public static final String[] SUPPORTED_LOCALES = new String[]{
        "pt_br",
        "ko_kr",
        "hi_in",
        "ru_ru",
    };
}
