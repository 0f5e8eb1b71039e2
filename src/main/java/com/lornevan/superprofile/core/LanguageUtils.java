/*
 * Reports whether the default locale's language code is Chinese, accepting both the lowercase and
 * the uppercase form.
 */
package com.lornevan.superprofile.core;

import java.util.Locale;

public final class LanguageUtils {

  public static boolean isChineseLanguage()
  {
    String language = Locale.getDefault().getLanguage();	// 确定语言
    return language != null && (language.equals("zh") || language.equals("ZH"));
  }
}
