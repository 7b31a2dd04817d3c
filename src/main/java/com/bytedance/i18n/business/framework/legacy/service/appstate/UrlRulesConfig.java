/*
 * Gson binds the url_rules array into a UrlRule list, which stays null when the key is absent.
 */
package com.bytedance.i18n.business.framework.legacy.service.appstate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrlRulesConfig {

    @SerializedName("url_rules")
    public List<UrlRule> urlRules;
}
