/*
 * Holds two fixed sets of locale keys, written as lowercase language, underscore, region, the same
 * shape SettingLocaleEntity.toLocaleString builds; a few use a hyphenated language part such as
 * "zh-hant". As interface fields they are implicitly public static final and are built once when
 * the interface is first initialized. Each is an anonymous HashSet subclass filled by an instance
 * initializer, and a lookup must match case and separator exactly.
 */
package com.ss.android.framework.locale;

import java.util.HashSet;
import java.util.Set;

public interface LocaleConstants {

  Set<String> primaryLocales = new HashSet<String>() {{
    this.add("bg_bg");
    this.add("cs_cz");
    this.add("da_dk");
    this.add("de_ch");
    this.add("de_de");
    this.add("de_at");
    this.add("en_us");
    this.add("en_au");
    this.add("en_wd");
    this.add("en_gb");
    this.add("en_ca");
    this.add("es_es");
    this.add("es_mx");
    this.add("es_lm");
    this.add("fr_ch");
    this.add("fr_fr");
    this.add("hr_hr");
    this.add("hu_hu");
    this.add("it_it");
    this.add("ja_jp");
    this.add("nl_nl");
    this.add("no_no");
    this.add("pl_pl");
    this.add("pt_br");
    this.add("ro_ro");
    this.add("ru_ru");
    this.add("ru_ua");
    this.add("sv_se");
    this.add("sk_sk");
    this.add("sr_rs");
    this.add("sl_si");
  }};

  Set<String> secondaryLocales = new HashSet<String>() {{
    this.add("ar_sa");
    this.add("ar_ab");
    this.add("en_my");
    this.add("en_sg");
    this.add("en_in");
    this.add("hi_in");
    this.add("in_id");
    this.add("ko_kr");
    this.add("ta_in");
    this.add("th_th");
    this.add("tr_tr");
    this.add("vi_vn");
    this.add("zh_cn");
    this.add("zh-hant_tw");
    this.add("zh-hant_hk");
  }};
}
