package com.ss.android.coremodel;

import com.ss.android.article.mynews.br.R;

/**
 * An account platform that a user can sign in with or bind (Facebook, Google, phone...): its key,
 * its name to show, and the state of this user's account on it. The platforms are shared
 * instances, so a state set through one list shows in every other.
 */
public class CoreModelItem {

    public static final CoreModelItem FACEBOOK = new CoreModelItem("facebook", R.string.ss_pname_facebook, 0);
    public static final CoreModelItem TWITTER = new CoreModelItem("twitter", R.string.ss_pname_twitter, 0);
    public static final CoreModelItem GOOGLE = new CoreModelItem("google", R.string.ss_pname_google, 0);
    public static final CoreModelItem LINE = new CoreModelItem("line", R.string.ss_pname_line, 0);
    public static final CoreModelItem KAKAOTALK = new CoreModelItem("kakaotalk", R.string.ss_pname_kakaotalk, 0);
    public static final CoreModelItem TIKTOK = new CoreModelItem("tiktok", R.string.ss_pname_tiktok, 0);
    public static final CoreModelItem PHONE = new CoreModelItem("mobile", R.string.ss_pname_mobile, 0);
    public static final CoreModelItem EMAIL = new CoreModelItem("email", R.string.ss_pname_email, 0);

    /** The same platforms under the names that other lists use. */
    public static final CoreModelItem KAKAO = KAKAOTALK;
    public static final CoreModelItem MOBILE = PHONE;
    public static final CoreModelItem DEFAULT_PLATFORM = FACEBOOK;
    public static final CoreModelItem EXTRA_PLATFORM = LINE;
    public static final CoreModelItem SOCIAL_ONE = FACEBOOK;
    public static final CoreModelItem SOCIAL_TWO = TWITTER;
    public static final CoreModelItem SOCIAL_THREE = GOOGLE;
    public static final CoreModelItem SOCIAL_FOUR = TIKTOK;

    private static final CoreModelItem[] ALL = {FACEBOOK, TWITTER, GOOGLE, LINE, KAKAOTALK, TIKTOK, PHONE, EMAIL};

    /** The platform's key in the account API ("facebook", "mobile"...). */
    public final String id;
    public final String platformName;
    /** The platform's key, until an account's name on it is merged in. */
    public String name;
    public final int nameResId;
    public final int nameRes;
    public final int label;
    public final int iconResId;

    public boolean isBound;
    public boolean connected;
    public boolean isLoginSelected;
    public boolean isPublishSelected;
    public boolean isShowed;
    public boolean recommendShown;
    /** The app was shared to the platform's friends after signing in with it. */
    public boolean appShared;
    /** When the platform's session was found expired, -1 for never asked again. */
    public long expireTime;

    /** The session of the account signed in with this platform, null when none is. */
    public String session;

    public String nickname;
    public String profileUrl;
    public String mobile;

    public CoreModelItem(String platformName, int nameResId, int iconResId) {
        this.id = platformName;
        this.platformName = platformName;
        this.name = platformName;
        this.nameResId = nameResId;
        this.nameRes = nameResId;
        this.label = nameResId;
        this.iconResId = iconResId;
    }

    /** The shared platform of that key, or null for a key that the app does not know. */
    public static CoreModelItem fromName(String name) {
        for (CoreModelItem item : ALL) {
            if (item.platformName.equals(name)) {
                return item;
            }
        }
        return null;
    }
}
