/*
 * Turns author verification JSON into an AuthorVerifyInfo and maps its auth_type code to a
 * UserType. Parsing never returns null: any parse failure or null result becomes an info with
 * auth_type "12", which getUserType reads as COMMON. getUserType returns null only for a non-empty
 * code it does not list, and callers must handle that case.
 */
package com.ss.android.uilib.utils;

import android.text.TextUtils;

import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.utils.GsonProvider;

public class UserTypeUtils {

  public enum UserType {
    COMMON,             //普通人
    VERIFIED,           //普通认证
    SUPERIOR,           //优质头条号
    PUNCHLINE_CREATER,  //段子手
    OFFICIAL_CERTIFICATION,       //官方认证
    POP_STAR,           //影视明星
  }

  /**
   * Gson gives null for null or empty input and throws on malformed JSON; both cases end in the
   * fallback below, so "{bad" and "" each yield auth_type "12".
   */
  public static AuthorVerifyInfo getAuthorVerifyInfo(final String json) {

    AuthorVerifyInfo verifyInfo = null;
    try {
      verifyInfo = GsonProvider.getInstance().fromJson(json, AuthorVerifyInfo.class);
    }
    catch (Exception e) {
      // 解析失败时使用默认的普通用户
    }
    if (verifyInfo == null) {
      verifyInfo = new AuthorVerifyInfo();
      verifyInfo.auth_type = "12";
    }
    return verifyInfo;
  }

  /**
   * This method and the next four are plain aliases of getAuthorVerifyInfo and return the same
   * result.
   */
  public static AuthorVerifyInfo getVerifyInfo(final String json) {
    return getAuthorVerifyInfo(json);
  }

  public static AuthorVerifyInfo parseAuthInfo(final String json) {
    return getAuthorVerifyInfo(json);
  }

  public static AuthorVerifyInfo parseAuthorVerifyInfo(final String json) {
    return getAuthorVerifyInfo(json);
  }

  public static AuthorVerifyInfo parseVerifyInfo(final String json) {
    return getAuthorVerifyInfo(json);
  }

  public static AuthorVerifyInfo toAuthorVerifyInfo(final String json) {
    return getAuthorVerifyInfo(json);
  }

  /**
   * A null info or an empty auth_type counts as COMMON. Codes must match the whole string, so
   * "010" falls through to null, as does any unlisted code such as "99".
   */
  public static UserType getUserType(final AuthorVerifyInfo verifyInfo) {

    String type;
    if (verifyInfo != null) {
      type = verifyInfo.auth_type;
    }
    else {
      type = "";
    }

    if (TextUtils.isEmpty(type)) {
      return UserType.COMMON;
    } else if (type.equalsIgnoreCase("12")) {   //普通人
      return UserType.COMMON;
    } else if (type.equalsIgnoreCase("10")) {    //普通认证
      return UserType.VERIFIED;
    } else if (type.equalsIgnoreCase("11")) {    //优质头条号
      return UserType.SUPERIOR;
    }
    else if (type.equalsIgnoreCase("201")) {  //段子手
      return UserType.PUNCHLINE_CREATER;
    }
    else if (type.equalsIgnoreCase("301")) {  //官方认证
      return UserType.OFFICIAL_CERTIFICATION;
    }
    else if (type.equalsIgnoreCase("300")) {  //明星
      return UserType.POP_STAR;
    } else {
      return null;
    }
  }

}
