package com.ss.android.application.social.account.business.model;

import com.ss.android.coremodel.CoreModelItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in user as a login or refresh returns it. A null field means "not sent": the reader
 * (AccountDataManager.applyAccountInfo) keeps its own value then. platforms holds the bound
 * platforms by id.
 */
public class AccountInfo {
    public Long userId;
    public String userName;
    public String screenName;
    public Integer gender;
    public String description;
    public String avatarUrl;
    public String authInfo;
    public String searchId;
    public String pendant;
    public String mobile;
    public int newUser;
    /** 1 once the refresh listeners have been told of this info. */
    public int refreshMark;
    /** Set when the request that made this info failed; the platforms are then left alone. */
    public boolean failed;
    public String platformNames;
    /** The platform that the user signed in with. */
    public CoreModelItem coreModel;
    public final Map<String, CoreModelItem> platforms = new LinkedHashMap<>();
    /** The same map as platforms. */
    public final Map<String, CoreModelItem> extras = platforms;

    public String getViewImage() {
        return avatarUrl;
    }

    public void setViewImage(String viewImage) {
        this.avatarUrl = viewImage;
    }

    public String getName() {
        return userName;
    }

    public void setName(String name) {
        this.userName = name;
    }

    public String getDisplayName() {
        return screenName;
    }

    public void setDisplayName(String displayName) {
        this.screenName = displayName;
    }

    public String getOccupation() {
        return description;
    }

    public void setOccupation(String occupation) {
        this.description = occupation;
    }

    public String getBuzzSearchId() {
        return searchId;
    }

    public void setBuzzSearchId(String buzzSearchId) {
        this.searchId = buzzSearchId;
    }
}
