/*
 * Shows or hides an author badge in a ShiningView. Both entry points reduce their input to a
 * UserTypeUtils.UserType, and applyBadgeType chooses the drawable and the shine for that type.
 * Only VERIFIED, SUPERIOR and PUNCHLINE_CREATER show a badge, and only SUPERIOR shines. The
 * boolean result says whether the badge is visible.
 */
package com.ss.android.uilib.utils;

import android.view.View;

import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.base.ShiningView;

/**
 * 作者信息标识工具(图标)。
 */
public class AuthorBadgeUtils {

  /**
   * 根据 verify info 的 JSON 填充标识
   * @return boolean 是否显示标识
   */
  public static boolean setBadgeByText(final ShiningView shiningView, final String verifyType) {
    // Unparseable or null JSON falls back to auth_type "12", which maps to COMMON, so the badge is
    // hidden and false is returned.
    UserTypeUtils.UserType type = UserTypeUtils.getUserType(UserTypeUtils.getAuthorVerifyInfo(verifyType));
    return applyBadgeType(shiningView, type);
  }

  /**
   * 根据 verifyinfo 填充标识
   * @return boolean 是否显示标识
   */
  public static boolean setBadgeByInfo(final ShiningView shiningView, final AuthorVerifyInfo verifyInfo) {
    UserTypeUtils.UserType type = UserTypeUtils.getUserType(verifyInfo);
    return applyBadgeType(shiningView, type);
  }

  /**
   * 根据用户类型设置标识。
   * @return boolean 是否显示
   */
  private static boolean applyBadgeType(final ShiningView shiningView, final UserTypeUtils.UserType type) {
    // A null type comes from an auth_type that getUserType does not list; the view is then left
    // exactly as it was.
    if (type == null || shiningView == null) {
      return false;
    }

    switch (type) {
      case VERIFIED:
        // Shine is switched off explicitly so that a view last set up as SUPERIOR stops shining.
        shiningView.setShiningEnabled(false);
        shiningView.setBackgroundImg(R.drawable.ic_picv_normal);
        shiningView.setVisibility(View.VISIBLE);
        return true;
      case SUPERIOR:
        shiningView.setShiningEnabled(true);
        shiningView.setBackgroundImg(R.drawable.ic_picv_star);
        shiningView.setVisibility(View.VISIBLE);
        return true;
      case PUNCHLINE_CREATER:
        shiningView.setShiningEnabled(false);
        shiningView.setBackgroundImg(R.drawable.punchline_creater);
        shiningView.setVisibility(View.VISIBLE);
        return true;
      // Reached for COMMON, OFFICIAL_CERTIFICATION and POP_STAR. GONE also frees the badge's space
      // in the layout.
      default:
        shiningView.setShiningEnabled(false);
        shiningView.setVisibility(View.GONE);
        return false;
    }
  }
}
