/*
 * Helpers that change a SharedPreferences.Editor without committing it. removeLegacyKeys queues
 * the removal of a fixed set of keys. The putXIfChanged methods store a value only when it differs
 * from its default and remove the key otherwise. The caller must still call apply or commit on the
 * editor for any of these changes to reach storage.
 */
package com.ss.android.application.app.core.settings;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class SettingsCleaner {
  /**
   * Removing a key that is absent has no effect, so running this again after the keys are gone
   * changes nothing.
   */
  public static void removeLegacyKeys(SharedPreferences.Editor editor) {
    editor.remove("detail_tool_bar_share_icon_420");
    editor.remove("natant_share_style_420");
    editor.remove("key_close_shake_hand");
    editor.remove("impression_policy");
    editor.remove("allow_html_video");
    editor.remove("fix_imm_memory_leak");
    editor.remove("tweak_webview_drawing_cache");
    editor.remove("push_msg_group");
    editor.remove("main_page_back_strategy");
    editor.remove("feed_refresh_tip_display");
    editor.remove("ui_style_feed_image_position");
    editor.remove("push_timing_str");
    editor.remove("login_newsletter_checkbox");
    editor.remove("ugc_title_menu_style");
    editor.remove("category_refresh_interval");
    editor.remove("use_new_double_list_detail");
    editor.remove("preload_count_max");
    editor.remove("preload_count_normal");
    editor.remove("preload_count_min");
    editor.remove("instant_view_check_box_default");
    editor.remove("traffic_track_interval_sec");
    editor.remove("key_user_retrofit_flag");
    editor.remove("key_new_detail_flag");
    editor.remove("subscription_to_follow_guide");
    editor.remove("subscription_to_follow_guide_enable");
    editor.remove("subscription_to_follow_guide_launch_times");
    editor.remove("show_floating_refresh_tip");
    editor.remove("play_embedded_video_with_native");
    editor.remove("related_show_top_image_article");
    editor.remove("related_show_top_image_video");
    editor.remove("check_feedback_alert_time");
    editor.remove("splash_ad_version");
    editor.remove("image_loader_type");
    editor.remove("splash_ad_time_gap");
    editor.remove("allow_settings_notify_enable");
    editor.remove("fetch_deeplink");
    editor.remove("fetch_firebase_dynamic_link");
    editor.remove("video_channel_v410_type");
    editor.remove("ui_style_feed_image_position");
    editor.remove("video_ending_view_style");
    editor.remove("upload_gcm_token_interval");
    editor.remove("app_active_count");
    editor.remove("current_version_active_count");
    editor.remove("image_loader_type");
    editor.remove("splash_ad_time_gap");
    editor.remove("sp_key_last_read");
    editor.remove("search_button_version");
    editor.remove("did_click_video_tab");
    editor.remove("video_tab_tips_switch");
    editor.remove("max_guide_count");
    editor.remove("video_tab_tips_text");
    editor.remove("did_show_video_tab_tip");
    editor.remove("video_tab_tips_duration");
    editor.remove("did_show_pull_to_refresh_guide");
    editor.remove("pull_to_refresh_guide_enable");
    editor.remove("show_introduction_count");
    editor.remove("pull_to_refresh_guide_launch_times");
    editor.remove("category_tip_interval");
    editor.remove("category_refresh_interval");
    editor.remove("last_read_refresh");
    editor.remove("gif_click_to_detail");
    editor.remove("show_video_share_count");
    editor.remove("show_undig_for_list_video");
    editor.remove("show_comment_for_list_video");
    editor.remove("video_list_title_robot");
    editor.remove("pull_to_refresh_guide_animation_repeat_times");
    editor.remove("pull_to_refresh_guide_style");
  }

  /**
   * Keeping only non-default values means a read with the same default gets the same answer, and
   * no default entries are stored. For example, currValue true with defValue false writes true,
   * while true with true removes the key.
   */
  public static void putBooleanIfChanged(SharedPreferences.Editor editor, String key,
                                     boolean currValue, boolean defValue) {
    if (currValue != defValue) {
      editor.putBoolean(key, currValue);
    } else {
      editor.remove(key);
    }
  }

  public static void putIntIfChanged(SharedPreferences.Editor editor, String key,
                                        int currValue, int defValue) {
    if (currValue != defValue) {
      editor.putInt(key, currValue);
    } else {
      editor.remove(key);
    }
  }

  public static void putFloatIfChanged(SharedPreferences.Editor editor, String key,
                                        float currValue, float defValue) {
    // Uses != on floats, so a NaN current value never equals the default and is always written.
    // Values of 0.0f and -0.0f compare equal, so that pair removes the key.
    if (currValue != defValue) {
      editor.putFloat(key, currValue);
    } else {
      editor.remove(key);
    }
  }

  public static void putLongIfChanged(SharedPreferences.Editor editor, String key,
                                        long currValue, long defValue) {
    if (currValue != defValue) {
      editor.putLong(key, currValue);
    } else {
      editor.remove(key);
    }
  }

  public static void putStringIfChanged(SharedPreferences.Editor editor, String key,
                                        String currValue, String defValue) {
    // TextUtils.equals treats two nulls as equal, so a null value with a null default removes the
    // key.
    if (!TextUtils.equals(currValue, defValue)) {
      editor.putString(key, currValue);
    } else {
      editor.remove(key);
    }
  }
}
