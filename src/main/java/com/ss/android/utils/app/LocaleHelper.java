/*
 * Converts between locale strings of the form language_COUNTRY and Locale objects, picks the app's
 * default language code from the SIM, network or locale region, and builds display-name lists for
 * language pickers. The current locale comes from a static LocaleList snapshot taken at class load
 * on API 24+, which setLocaleList can replace; otherwise it falls back to Locale.getDefault().
 * getRegionCode feeds getDefaultLanguageCode, whose lowercase codes match the keys of
 * getLanguageStringRes. getLocaleNames combines localeToCode, LocaleProvider display names and
 * those resource ids.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocaleHelper {

    /**
     * Snapshot of the preferred locale list, read only by getCurrentLocale; it stays null below
     * API 24.
     */
    private static LocaleList localeList;

    static {
        // LocaleList exists only from API 24, so older devices leave the field null and
        // getCurrentLocale uses Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeList = LocaleList.getDefault();
        }
    }

    public static void setLocaleList(LocaleList localeList) {
        // A null argument is ignored, so the previously stored list is kept.
        if (localeList == null) {
            return;
        }

        LocaleHelper.localeList = localeList;
    }

    /**
     * Input rejected by isValidLocaleString yields the provider's default locale, never null.
     * Example: "zh-hant_TW" splits into "zh-hant" and "TW" and becomes Locale("zh", "TW",
     * "#Hant"), while "pt_br" becomes Locale("pt", "br"), which Locale stores with country "BR".
     */
    public static Locale parseLocale(String localeString) {
        Locale locale;
        if (isValidLocaleString(localeString)) {
            String[] localeStringArray = localeString.split("_");
            // The script prefix is compared ignoring case, so "Zh-Hant_HK" takes the same branch.
            if (localeStringArray[0].equalsIgnoreCase("zh-hant")) {
                locale = new Locale("zh", localeStringArray[1], "#Hant");
            } else {
                locale = new Locale(localeStringArray[0], localeStringArray[1]);
            }
        } else {
            locale = LocaleProvider.getInstance().getDefaultLocale();
        }
        return locale;
    }

    /**
     * Turns a Locale back into a code. Chinese for Taiwan or Hong Kong, whether or not toString
     * shows the Hant script, gives "zh-Hant_TW" or "zh-Hant_HK". Any other locale gives its
     * language, plus "_" and the country when one is set: Locale("en", "US") gives "en_US" and
     * Locale("fr") gives "fr". The output keeps Locale's casing, so compare it ignoring case.
     */
    public static String localeToCode(Locale locale) {
        if (locale.toString().equalsIgnoreCase("zh_TW") || locale.toString().equalsIgnoreCase("zh_TW_#Hant")) {
            return "zh-Hant_TW";
        } else if (locale.toString().equalsIgnoreCase("zh_HK") || locale.toString().equalsIgnoreCase("zh_HK_#Hant")) {
            return "zh-Hant_HK";
        } else {
            String language = locale.getLanguage();
            String country = locale.getCountry();

            StringBuilder sb = new StringBuilder(language);
            if (!TextUtils.isEmpty(country)) {
                sb.append("_");
                sb.append(country);
            }

            return sb.toString();
        }
    }

    /**
     * Returns a language-only code. The legacy "in" is rewritten to "id", and Chinese with country
     * HK or TW becomes "zh-Hant". Any other locale returns getLanguage() unchanged, so zh_CN gives
     * "zh".
     */
    public static String getLanguageCode(Locale locale) {
        if (locale.getLanguage().toLowerCase().equalsIgnoreCase("in")) {
            return "id";
        } else if (locale.getLanguage().toLowerCase().equalsIgnoreCase("zh") && (locale.getCountry().equalsIgnoreCase("hk") || locale.getCountry().equalsIgnoreCase("tw"))) {
            return "zh-Hant";
        }

        return locale.getLanguage();
    }

    /**
     * Reads the SIM country from TelephonyManager; getRegionCode tries this source first.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

    /**
     * On API 24+ returns the first entry of the stored list when it has one; otherwise, and on
     * older versions, returns Locale.getDefault(). The stored list is not refreshed here, so it
     * reflects class load or the last setLocaleList call.
     */
    public static Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (LocaleHelper.localeList != null && !LocaleHelper.localeList.isEmpty()) {
                return LocaleHelper.localeList.get(0);
            }
        }
        return Locale.getDefault();
    }

    /**
     * 获取多语言对应的要展示的title
     *
     * @param code 多语言对应的标识
     * @return 多语言对应的要展示的title
     */
    public static int getLanguageStringRes(String code) {
        // Keys are lowercase and matched exactly. An unknown code returns 0, which getLocaleNames
        // treats as having no name.
        switch (code) {
            case "zh-hant_tw":
                return R.string.language_zh_tw;
            case "zh-hant_hk":
                return R.string.language_zh_hk;
            case "zh_cn":
                return R.string.language_zh_cn;
            case "in_id":
                return R.string.language_id_id;
            case "ru_ru":
                return R.string.language_ru_ru;
            case "pt_br":
                return R.string.language_pt;
            case "de_de":
                return R.string.language_de_de;
            case "fr_fr":
                return R.string.language_fr_fr;
            case "en_ph":
                return R.string.language_en_philippines;
            case "ms_my":
                return R.string.language_ms;
            case "en_my":
                return R.string.language_en_malaysia;
            case "vi_vn":
                return R.string.language_vi;
            case "th_th":
                return R.string.language_th;
            case "ja_jp":
                return R.string.language_jp;
            case "en_us":
                return R.string.language_en_us;
            case "ko_kr":
                return R.string.language_ko_kr;
            case "es_ar":
                return R.string.language_es_ar;
            case "es_cl":
                return R.string.language_es_cl;
            case "es_co":
                return R.string.language_es_co;
            case "hi_in":
                return R.string.language_hindi;
            case "en_in":
                return R.string.language_en_india;
            case "ar_ab":
                return R.string.language_ar_ab;
            case "ar_sa":
                return R.string.language_ar_sa;
            case "bg_bg":
                return R.string.language_bg_bg;
            case "cs_cz":
                return R.string.language_cs_cz;
            case "da_dk":
                return R.string.language_da_dk;
            case "de_at":
                return R.string.language_de_at;
            case "de_ch":
                return R.string.language_de_ch;
            case "en_au":
                return R.string.language_en_au;
            case "en_ca":
                return R.string.language_en_ca;
            case "en_gb":
                return R.string.language_en_gb;
            case "en_mm":
                return R.string.language_en_mm;
            case "en_sg":
                return R.string.language_en_sg;
            case "en_wd":
                return R.string.language_en_wd;
            case "es_es":
                return R.string.language_es_es;
            case "es_lm":
                return R.string.language_es_lm;
            case "es_mx":
                return R.string.language_es_mx;
            case "es_us":
                return R.string.language_es_us;
            case "fr_ch":
                return R.string.language_fr_ch;
            case "hr_hr":
                return R.string.language_hr_hr;
            case "hu_hu":
                return R.string.language_hu_hu;
            case "it_it":
                return R.string.language_it_it;
            case "nl_nl":
                return R.string.language_nl_nl;
            case "no_no":
                return R.string.language_no_no;
            case "pl_pl":
                return R.string.language_pl_pl;
            case "ro_ro":
                return R.string.language_ro_ro;
            case "ru_ua":
                return R.string.language_ru_ua;
            case "sk_sk":
                return R.string.language_sk_sk;
            case "sl_si":
                return R.string.language_sl_si;
            case "sr_rs":
                return R.string.language_sr_rs;
            case "sv_se":
                return R.string.language_sv_se;
            case "ta_in":
                return R.string.language_ta_in;
            case "te_in":
                return R.string.language_te_in;
            case "tr_tr":
                return R.string.language_tr_tr;
            default:
                return 0;
        }
    }

    /**
     * Maps some languages to a broader regional locale: ar to ar_ab, en to en_wd, es to es_lm, and
     * both nn and nb to no_no. A null input or any other language returns null, so callers must
     * check the result.
     */
    public static Locale getFallbackLocale(Locale locale) {
        if (locale == null) {
            return null;
        }
        Locale fallbackLocale = null;
        switch (locale.getLanguage().toLowerCase()) {
            case "ar":
                fallbackLocale = parseLocale("ar_ab");
                break;
            case "en":
                fallbackLocale = parseLocale("en_wd");
                break;
            case "es":
                fallbackLocale = parseLocale("es_lm");
                break;
            case "nn":
            case "nb":
                fallbackLocale = parseLocale("no_no");
                break;
            default:
                break;
        }
        return fallbackLocale;
    }

    /**
     * 获取默认的国家和语言code
     *
     * @return 国家和语言code
     */
    public static String getDefaultLanguageCode(Context context) {
        // Region wins over language. A country found in the first table decides the code even if
        // the device language differs: region "IN" gives "en_in", although language "in" would
        // give "in_id".
        String regionCode = getRegionCode(context);
        String language = Locale.getDefault().getLanguage();
        String languageCode = "";
        // Lowercasing with Locale.ROOT lets the uppercase network code and the lowercase SIM code
        // hit the same cases. Here "ar" is matched as a country code, mapping to es_ar, not as a
        // language.
        switch (regionCode.toLowerCase(Locale.ROOT)) {
            case "in":
                languageCode = "en_in";
                break;
            case "id":
                languageCode = "in_id";
                break;
            case "br":
                languageCode = "pt_br";
                break;
            case "jp":
                languageCode = "ja_jp";
                break;
            case "kr":
                languageCode = "ko_kr";
                break;
            case "th":
                languageCode = "th_th";
                break;
            case "ph":
                languageCode = "en_ph";
                break;
            case "vn":
                languageCode = "vi_vn";
                break;
            case "tw":
                languageCode = "zh-hant_tw";
                break;
            case "my":
                languageCode = "ms_my";
                break;
            case "ru":
                languageCode = "ru_ru";
                break;
            case "de":
                languageCode = "de_de";
                break;
            case "fr":
                languageCode = "fr_fr";
                break;
            case "gb":
                languageCode = "en_gb";
                break;
            case "us":
                languageCode = "en_us";
                break;
            case "it":
                languageCode = "it_it";
                break;
            case "au":
                languageCode = "en_au";
                break;
            case "ca":
                languageCode = "en_ca";
                break;
            case "mx":
                languageCode = "es_mx";
                break;
            case "co":
                languageCode = "es_co";
                break;
            case "ar":
                languageCode = "es_ar";
                break;
            default:
                break;
        }
        // The device language decides only when the region is unmapped: region "ES" with language
        // "es" yields "es_mx". If neither table matches, an empty string is returned.
        if (TextUtils.isEmpty(languageCode)) {
            switch (language.toLowerCase()) {
                case "en":
                    languageCode = "en_us";
                    break;
                case "id":
                // Both the current "id" and the legacy "in" language codes map to the same value.
                case "in":
                    languageCode = "in_id";
                    break;
                case "pt":
                    languageCode = "pt_br";
                    break;
                case "th":
                    languageCode = "th_th";
                    break;
                case "ja":
                    languageCode = "ja_jp";
                    break;
                case "ko":
                    languageCode = "ko_kr";
                    break;
                case "vi":
                    languageCode = "vi_vn";
                    break;
                case "zh":
                    languageCode = "zh-hant_tw";
                    break;
                case "ms":
                    languageCode = "ms_my";
                    break;
                case "ru":
                    languageCode = "ru_ru";
                    break;
                case "fr":
                    languageCode = "fr_fr";
                    break;
                case "de":
                    languageCode = "de_de";
                    break;
                case "it":
                    languageCode = "it_it";
                    break;
                case "fil":
                    languageCode = "en_ph";
                    break;
                case "es":
                    languageCode = "es_mx";
                    break;
                default:
                    break;
            }
        }
        return languageCode;
    }

    public static String getCountryCode(Context context) {
        return getCurrentLocale(context).getCountry();
    }

    public static String getCurrentLanguage(Context context) {
        return getCurrentLocale(context).getLanguage();
    }

    /**
     * Requires exactly two non-empty parts separated by "_". "en_US" passes, while "en", "_US",
     * "en_" (split drops the trailing empty part) and "zh_TW_#Hant" (three parts) fail.
     */
    public static boolean isValidLocaleString(String localeString) {
        if (TextUtils.isEmpty(localeString)) {
            return false;
        }
        String[] localeStringArray = localeString.split("_");
        return localeStringArray.length == 2 && !TextUtils.isEmpty(localeStringArray[0]) && !TextUtils
                .isEmpty(localeStringArray[1]);
    }

    /**
     * Tries the SIM country, then the network country, then the current locale's country, and
     * takes the first non-empty one. The result's case depends on which source supplied it.
     */
    public static String getRegionCode(Context context) {
        String simCountry = getSimCountry(context);
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry;
        }

        simCountry = getNetworkCountryCode(context);
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry;
        }

        return getCountryCode(context);
    }

    /**
     * Returns the network country in upper case. It returns null on CDMA phones, when the value is
     * null, or when any exception is thrown, and getRegionCode then falls back to the locale
     * country.
     */
    private static String getNetworkCountryCode(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String countryCode = tm.getNetworkCountryIso();
                if (null != countryCode) {
                    return countryCode.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Builds display names for localeCodes, taking each from LocaleProvider or else from
     * getLanguageStringRes. Codes with neither source are dropped, so the result need not line up
     * index by index with the input. The code that equals the current app locale (ignoring case)
     * is kept out of the sort and inserted at index 0. Example: with current locale pt_BR, codes
     * en_us, pt_br, fr_fr and sort on, the pt_br name comes first, followed by the en_us and fr_fr
     * names in sorted order.
     */
    public static List<String> getLocaleNames(Context context, String[] localeCodes, boolean sort) {
        List<String> localeNames = new ArrayList<>();
        int langIndex = -1;
        String localeCode = LocaleHelper.localeToCode(AppLocale.getLocale());
        for (int i = 0; i < localeCodes.length; i++) {
            String langConfiguredNames = LocaleProvider.getInstance().getDisplayName(localeCodes[i]);
            if (!StringUtils.isEmpty(localeCode) && localeCode.equalsIgnoreCase(localeCodes[i])) {
                langIndex = i;
                // Skipping here keeps the current locale's name out of the sort below.
                continue;
            }
            if (!TextUtils.isEmpty(langConfiguredNames)) {
                localeNames.add(langConfiguredNames);
            } else {
                int langStringRes = LocaleHelper.getLanguageStringRes(localeCodes[i]);
                // A 0 id means no mapping, so nothing is added for this code.
                if (langStringRes > 0) {
                    localeNames.add(context.getResources().getString(langStringRes));
                }
            }
        }

        if (sort) {
            Collections.sort(localeNames);
        }

        // langIndex stays -1 when no code matched the current locale, and then nothing is
        // prepended.
        if (langIndex > -1 && langIndex < localeCodes.length) {
            String langConfiguredNames = LocaleProvider.getInstance().getDisplayName(localeCodes[langIndex]);
            //item is current locale
            if (!TextUtils.isEmpty(langConfiguredNames)) {
                localeNames.add(0, langConfiguredNames);
            } else {
                int langStringRes = LocaleHelper.getLanguageStringRes(localeCodes[langIndex]);
                if (langStringRes > 0) {
                    localeNames.add(0, context.getResources().getString(langStringRes));
                }
            }
        }
        return localeNames;
    }

    /**
     * True when the locale provider reports either of two fixed version numbers.
     */
    public static boolean isSpecialLocaleA() {
        return LocaleManager.getInstance().getLocaleProvider().getLocaleVersion() == 1239 ||
                LocaleManager.getInstance().getLocaleProvider().getLocaleVersion() == 1240;
    }

    /**
     * Same check as isSpecialLocaleA, against a different pair of version numbers.
     */
    public static boolean isSpecialLocaleB() {
        return LocaleManager.getInstance().getLocaleProvider().getLocaleVersion() == 1342 ||
                LocaleManager.getInstance().getLocaleProvider().getLocaleVersion() == 1346;
    }
}
