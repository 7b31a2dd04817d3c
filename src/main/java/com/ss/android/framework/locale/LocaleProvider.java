package com.ss.android.framework.locale;

import android.content.Context;

import java.util.Locale;

/**
 * 语言提供者，主app需要实现，并注入给Framework
 */
public interface LocaleProvider {
  /**
   * 获取当前设置的语言环境
   *
   * @return 语言环境
   */
  String getSavedLanguage();

  /**
   * 将语言环境应用到给定的Context
   *
   * @param context
   * @param locale
   */
  void applyLocale(Context context, Locale locale);

  /**
   * 清除重置语言环境
   */
  void resetLanguage(String position);

  /**
   * 是否已选择语言
   */
  boolean hasSelectedLanguage();

  /**
   * 获取语言配置的版本号
   */
  int getLocaleVersion();

  /**
   * 获取默认语言环境
   */
  String getDefaultLocale();

  /**
   * 获取支持的语言环境列表
   */
  String[] getSupportedLocales();

  /**
   * 获取当前应用的语言环境
   */
  Locale getCurrentLocale();
}
