/*
 * Keeps share settings in the "sp_share_model" preference store, reached through a lazily created
 * singleton. updateFromConfig copies server values from AppSettings into the prefs in one bulk
 * edit. setShareActions and getShareActions save the share panel's action ids and rebuild items
 * from them through ShareActionFactory2. Action id 8 also carries a PlatformShareInfo, which is
 * saved in its own pref and restored only when its title, url and name are all non-empty. Object
 * values are stored through Gson, each with a TypeToken so that the generic type is kept.
 */
package com.ss.android.application.article.share.base;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.share.ShareActionFactory2;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.share.PlatformShareInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareSettings extends PrefStore {

  /**
   * The holder class is loaded on the first call, so the instance is created lazily and once, with
   * JVM class initialization making that thread safe.
   */
  public static ShareSettings getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public ShareSettings() {

  }

  PrefStore.BooleanPref escapedDetailShowShares =
      new PrefStore.BooleanPref("escaped_detail_show_shares", false);    // 详情页头部是否展示分享按钮

  /**
   * Action ids in panel order. The Lazy supplies a TypeToken because List<Integer> is erased at
   * runtime; without it Gson would read the numbers as Double.
   */
  private PrefStore.GsonPref<List<Integer>> shareActionItems =
      new PrefStore.GsonPref<>("share_action_items", new ArrayList<>(), new PrefStore.Lazy() {
        @Override
        protected Object create() {
          return typeToken();
        }

        protected TypeToken<List<Integer>> typeToken() {
          return new TypeToken<List<Integer>>() {
          };
        }
      });

  private PrefStore.GsonPref<List<Long>> shareMapTriggerPoints =
      new PrefStore.GsonPref<>("share_map_trigger_points", new ArrayList<>(), new PrefStore.Lazy() {
        @Override
        protected Object create() {
          return typeToken();
        }

        protected TypeToken<List<Long>> typeToken() {
          return new TypeToken<List<Long>>() {
          };
        }
      });

  private PrefStore.IntPref lastShareStrategy = new PrefStore.IntPref("last_share_strategy", 0);
  /**
   * Share info for action id 8. It is written by setShareActions and checked by
   * isShareChannelValid before getShareActions attaches it.
   */
  private GsonPref<PlatformShareInfo> shareChannelItems = new GsonPref<>(
      "share_channel_items_2",
      new PlatformShareInfo(), new PrefStore.Lazy() {
    @Override
    protected Object create() {
      return typeToken();
    }

    protected TypeToken<PlatformShareInfo> typeToken() {
      return new TypeToken<PlatformShareInfo>() {
      };
    }
  });

  public GsonPref<AppSettings.ShareDirectGuide> shareDirectGuide = new GsonPref<>(
      "share_direct_guide", new AppSettings.ShareDirectGuide(), new PrefStore.Lazy() {
    @Override
    protected Object create() {
      return typeToken();
    }

    protected TypeToken<AppSettings.ShareDirectGuide> typeToken() {
      return new TypeToken<AppSettings.ShareDirectGuide>() {
      };
    }
  });

  /**
   * The stored key is "helo_share_strategy"; changing it would leave values saved under the old
   * key unread.
   */
  public GsonPref<AppSettings.ShareStrategy> helloShareStrategy =
      new GsonPref<>("helo_share_strategy",
          new AppSettings.ShareStrategy(), new PrefStore.Lazy() {
        @Override
        protected Object create() {
          return typeToken();
        }

        protected TypeToken<AppSettings.ShareStrategy> typeToken() {
          return new TypeToken<AppSettings.ShareStrategy>() {
          };
        }
      });

  public GsonPref<AppSettings.ShareWhatsappSuffix> whatsappSuffix =
      new GsonPref<>("share_whatsapp_suffix",
          new AppSettings.ShareWhatsappSuffix(), new PrefStore.Lazy() {
        @Override
        protected Object create() {
          return typeToken();
        }

        protected TypeToken<AppSettings.ShareWhatsappSuffix> typeToken() {
          return new TypeToken<AppSettings.ShareWhatsappSuffix>() {
          };
        }
      });

  public GsonPref<AppSettings.ShareShortLinkConfig> shortLinkConfig =
      new GsonPref<>("share_short_link_config",
          new AppSettings.ShareShortLinkConfig(), new PrefStore.Lazy() {
        @Override
        protected Object create() {
          return typeToken();
        }

        protected TypeToken<AppSettings.ShareShortLinkConfig> typeToken() {
          return new TypeToken<AppSettings.ShareShortLinkConfig>() {
          };
        }
      });

  public GsonPref<BuzzSPModel.PublishConfig> ugcConfig =
      new GsonPref<>("ugc_config", new BuzzSPModel.PublishConfig(), new PrefStore.Lazy() {
        @Override
        protected Object create() {
          return typeToken();
        }

        protected TypeToken<BuzzSPModel.PublishConfig> typeToken() {
          return new TypeToken<BuzzSPModel.PublishConfig>() {
          };
        }
      });

  public StringPref shareApkName = new PrefStore.StringPref("share_apk_name", "");
  public StringPref shareApkTitle = new PrefStore.StringPref("share_apk_title", "");
  /**
   * apkShareToggle is the only one of these flags that defaults to true.
   */
  public BooleanPref apkShareToggle = new BooleanPref("apk_share_toggle", true);
  public BooleanPref ugcExternalToggle = new BooleanPref("ugc_external_toggle", false);
  public BooleanPref authIntroductionUrlToggle = new BooleanPref("auth_introduction_url_toggle", false);
  public BooleanPref whatsappShareImage = new BooleanPref("whatsapp_share_image", false);
  public BooleanPref fbstoryShareImage = new BooleanPref("fbstory_share_image", false);
  public BooleanPref videoShareDialogWhatsapp = new BooleanPref("video_share_dialog_whatsapp", false);

  public GsonPref<AppSettings.SkipLoginConfig> skipLoginConfig =
      new GsonPref<>("skip_login_config", new AppSettings.SkipLoginConfig(), new PrefStore.Lazy() {
        @Override
        protected Object create() {
          return typeToken();
        }

        protected TypeToken<AppSettings.SkipLoginConfig> typeToken() {
          return new TypeToken<AppSettings.SkipLoginConfig>() {
          };
        }
      });

  public GsonPref<AppSettings.ShareTemplates> shareTemplates = new GsonPref<>("share_templates", new AppSettings.ShareTemplates(), new PrefStore.Lazy() {
    @Override
    protected Object create() {
      return typeToken();
    }

    protected TypeToken<AppSettings.ShareTemplates> typeToken() {
      return new TypeToken<AppSettings.ShareTemplates>() {
      };
    }
  });

  public IntPref enableShareSdk = new IntPref("enable_share_sdk", 0);

  /**
   * Copies the server config into the prefs through one BulkEditor, so the values are written
   * together. A null settings leaves every pref untouched. The action list, the channel info and
   * postedFbPublishPermission are not part of this; they change only through their own setters.
   */
  public void updateFromConfig(final AppSettings settings) {
    this.bulk(new PrefStore.BulkEditAction() {
      @Override
      public void run(BulkEditor editor) {
        if (settings == null) {
          return;
        }

        escapedDetailShowShares.setBooleanValueInBulk(settings.mShowDetailHeaderShares, editor);
        // oneKeyShareToPlatform is declared near the end of the class, but every field initializer
        // runs during construction, so it is set before this can run.
        oneKeyShareToPlatform.setIntValueInBulk(settings.mSilentShareToPlatformTrigger, editor);
        whatsappShareImage.setBooleanValueInBulk(settings.mWhatsAppShareImage, editor);
        fbstoryShareImage.setBooleanValueInBulk(settings.mFbStoryShareImage, editor);

        shareDirectGuide.setValueInBulk(settings.shareDirectGuide, editor);
        whatsappSuffix.setValueInBulk(settings.shareWhatsappSuffix, editor);
        helloShareStrategy.setValueInBulk(settings.mShareStrategy, editor);

        shortLinkConfig.setValueInBulk(settings.shareShortLinkConfig, editor);

        ugcConfig.setValueInBulk(settings.ugcConfig, editor);

        shareApkName.setStringValueInBulk(settings.shareApkName, editor);
        shareApkTitle.setStringValueInBulk(settings.shareApkTitle, editor);

        apkShareToggle.setBooleanValueInBulk(settings.shareApkToggle, editor);

        ugcExternalToggle.setBooleanValueInBulk(settings.ugcExternalPathToggle, editor);

        skipLoginConfig.setValueInBulk(settings.skipLoginConfig, editor);

        shareTemplates.setValueInBulk(settings.shareTemplates, editor);

        videoShareDialogWhatsapp.setBooleanValueInBulk(settings.enableOfVideoShareDialogWhatsapp, editor);

        enableShareSdk.setIntValueInBulk(settings.enableShareSDK, editor);
      }
    });
  }

  /**
   * Stores the ids of the given actions in order, keeping duplicates and skipping null items; a
   * null list changes nothing. For id 8 with share info, the info is saved too, so the last such
   * item wins. An id 8 without info keeps the earlier saved info. Example: [3, 8 with info, null]
   * stores [3, 8] plus that info.
   */
  public void setShareActions(List<DetailActionItem2> actions) {
    if (actions == null) {
      return;
    }

    List<Integer> shareActionIds = new ArrayList<>();
    for (DetailActionItem2 actionItem : actions) {
      if (actionItem == null) {
        continue;
      }
      shareActionIds.add(actionItem.getActionId());

      if (actionItem.getActionId() == 8 && actionItem.getShareInfo() != null) {
        shareChannelItems.setValue(actionItem.getShareInfo());
      }
    }
    shareActionItems.setValue(shareActionIds);
  }

  /**
   * Returns null when no ids are stored or the list is empty. Otherwise it returns a list, which
   * can still be empty if the factory returns null for every id. Id 8 is kept only while the saved
   * channel info is valid. Example: stored [3, 8, 5] with a blank channel title yields the items
   * for 3 and 5.
   */
  public List<DetailActionItem2> getShareActions() {
    List<Integer> ids = shareActionItems.getValue();
    if (ids != null && ids.size() > 0) {
      if (ids.contains(8)) {
        if (!isShareChannelValid()) {
          // Integer.valueOf selects List.remove(Object); a plain 8 would call remove(int) and drop
          // the element at index 8. Only the first 8 is removed, so the check inside the loop also
          // filters later copies.
          ids.remove(Integer.valueOf(8));
        }
      }

      List<DetailActionItem2> actionItems = new ArrayList<>();
      for (Integer id : ids) {
        DetailActionItem2 actionItem = ShareActionFactory2.createActionItem(id);
        if (actionItem != null) {
          if (actionItem.getActionId() == 8) {
            if (isShareChannelValid()) {
              actionItem.setShareInfo(shareChannelItems.getValue());
              actionItems.add(actionItem);
            }
          } else {
            actionItems.add(actionItem);
          }
        }
      }
      return actionItems;
    }
    return null;
  }

  /**
   * Title, url and name must all be non-empty. A missing pref or value counts as invalid.
   */
  private boolean isShareChannelValid() {
    if (shareChannelItems == null) {
      return false;
    }
    PlatformShareInfo shareInfo = shareChannelItems.getValue();
    return shareInfo != null && !TextUtils.isEmpty(shareInfo.getTitle())
        && !TextUtils.isEmpty(shareInfo.getUrl())
        && !TextUtils.isEmpty(shareInfo.getName());
  }

  @Override
  protected String getPrefName() {
    // Names the underlying preference file; renaming it would leave existing values behind.
    return "sp_share_model";
  }

  @Override
  protected int getMigrationVersion() {
    // Version 0 with an empty onMigrate means stored data is not migrated.
    return 0;
  }

  @Override
  protected void onMigrate(int versionCode) {

  }

  IntPref oneKeyShareToPlatform = new IntPref("one_key_share_to_platform", 0);

  /**
   * Returns the mSilentShareToPlatformTrigger value saved by updateFromConfig, or the default 0
   * before one is saved.
   */
  public int getOneKeyShareStrategy() {
    if (oneKeyShareToPlatform != null) {
      return oneKeyShareToPlatform.getIntValue();
    }
    return 0;
  }

  /**
   * Set only through setPostedFbPublishPermission; updateFromConfig never touches it.
   */
  private BooleanPref postedFbPublishPermission = new BooleanPref("is_posted_fb_publish_permission", false);
  public boolean isPostedFbPublishPermission() {
    if (postedFbPublishPermission != null) {
      return postedFbPublishPermission.getBooleanValue();
    }
    return false;
  }

  public void setPostedFbPublishPermission(boolean posted) {
    if (postedFbPublishPermission == null) {
      return;
    }
    postedFbPublishPermission.setBooleanValue(posted);
  }

  private static class SingletonHolder {

    static final ShareSettings INSTANCE = new ShareSettings();
  }
}
