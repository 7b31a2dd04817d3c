package com.ss.android.application.article.share;

import android.util.SparseArray;

import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem2;

/**
 * Builds the items of the share and detail-action panels from their action ids (the ids that
 * ShareActionProvider lists). For a share channel the event name is the platform name that the
 * share events report.
 */
public class ShareActionFactory2 {

    private static final class Spec {
        final int iconId;
        final int textId;
        final String eventName;

        Spec(int iconId, int textId, String eventName) {
            this.iconId = iconId;
            this.textId = textId;
            this.eventName = eventName;
        }
    }

    private static final SparseArray<Spec> SPECS = new SparseArray<>();

    static {
        SPECS.put(0, new Spec(R.drawable.share_ic_facebook, R.string.ss_pname_facebook, "facebook"));
        SPECS.put(1, new Spec(R.drawable.share_ic_twitter, R.string.ss_pname_twitter, "twitter"));
        SPECS.put(2, new Spec(R.drawable.share_ic_messenger, R.string.share_label_messenger, "fb_messenger"));
        SPECS.put(3, new Spec(R.drawable.share_ic_whatsapp, R.string.share_label_whatsapp, "whatsapp"));
        SPECS.put(4, new Spec(R.drawable.share_ic_line, R.string.ss_pname_line, "line"));
        SPECS.put(5, new Spec(R.drawable.share_ic_sms, R.string.share_label_sms, "message"));
        SPECS.put(6, new Spec(R.drawable.share_ic_system, R.string.action_system_share, "system"));
        SPECS.put(7, new Spec(R.drawable.share_ic_action, R.string.share_label_more, "more"));
        SPECS.put(8, new Spec(R.drawable.share_ic_system, R.string.share_label_app, "system"));
        SPECS.put(9, new Spec(R.drawable.share_ic_email, R.string.ss_pname_email, "email"));
        SPECS.put(10, new Spec(R.drawable.share_ic_action, R.string.share_label_save, "save"));
        SPECS.put(11, new Spec(R.drawable.vector_action_report, R.string.action_report, "report"));
        SPECS.put(13, new Spec(R.drawable.share_ic_link, R.string.share_label_link, "link"));
        SPECS.put(14, new Spec(R.drawable.share_ic_action, R.string.share_label_card, "card"));
        SPECS.put(19, new Spec(R.drawable.vector_action_delete, R.string.action_delete, "delete"));
        SPECS.put(21, new Spec(R.drawable.share_ic_action, R.string.share_label_download, "download"));
        SPECS.put(22, new Spec(R.drawable.share_ic_action, R.string.share_label_downloaded, "downloaded"));
        SPECS.put(24, new Spec(R.drawable.share_ic_kakao, R.string.ss_pname_kakaotalk, "kakaotalk"));
        SPECS.put(25, new Spec(R.drawable.share_ic_kakao, R.string.share_label_kakaostory, "kakaostory"));
        SPECS.put(26, new Spec(R.drawable.share_ic_band, R.string.share_label_band, "band"));
        SPECS.put(27, new Spec(R.drawable.vector_action_copy, R.string.buzz_copy_link, "copy_link"));
        SPECS.put(28, new Spec(R.drawable.share_ic_action, R.string.share_label_block_user, "block_user"));
        SPECS.put(30, new Spec(R.drawable.share_ic_whatsapp, R.string.share_label_whatsapp_status, "whatsapp_status"));
        SPECS.put(31, new Spec(R.drawable.share_ic_whatsapp, R.string.share_label_whatsapp_apk, "whatsappapk"));
        SPECS.put(32, new Spec(R.drawable.share_ic_action, R.string.share_label_feedback, "feedback"));
        SPECS.put(33, new Spec(R.drawable.share_ic_whatsapp, R.string.share_label_contacts, "whatsapp_contact"));
        SPECS.put(40, new Spec(R.drawable.share_ic_action, R.string.share_label_pin, "pin"));
        SPECS.put(41, new Spec(R.drawable.share_ic_action, R.string.share_label_unpin, "unpin"));
        SPECS.put(42, new Spec(R.drawable.share_ic_action, R.string.share_label_topic, "topic"));
        SPECS.put(43, new Spec(R.drawable.share_ic_action, R.string.share_label_topic_share, "topic_share"));
        SPECS.put(44, new Spec(R.drawable.share_ic_action, R.string.share_label_topic_manage, "topic_manage"));
        SPECS.put(45, new Spec(R.drawable.share_ic_action, R.string.share_label_extra, "extra"));
        SPECS.put(46, new Spec(R.drawable.share_ic_facebook, R.string.share_label_facebook_story, "facebookstory"));
        SPECS.put(47, new Spec(R.drawable.share_ic_action, R.string.share_label_card, "bz_card"));
        SPECS.put(48, new Spec(R.drawable.share_ic_action, R.string.share_label_mention, "mention"));
        SPECS.put(49, new Spec(R.drawable.share_ic_action, R.string.share_label_invite, "invite"));
    }

    /** A new item for the id, or null for an id that no panel knows. */
    public static DetailActionItem2 createActionItem(int actionId) {
        Spec spec = SPECS.get(actionId);
        if (spec == null) {
            return null;
        }
        DetailActionItem2 item = new DetailActionItem2(actionId, spec.iconId, spec.textId, spec.eventName);
        item.setBackgroundRes(R.drawable.detail_action_item_bg_round);
        // The panel filters match channels by these names (ShareActionOptions.channels); two of
        // them differ from the event's platform name.
        item.setChannelName(actionId == 46 ? "facebook_story" : actionId == 31 ? "whatsapp_apk" : spec.eventName);
        return item;
    }

    /** A new item for the id; an unknown id still gets a bare item carrying that id. */
    public static DetailActionItem2 create(int actionId) {
        DetailActionItem2 item = createActionItem(actionId);
        if (item == null) {
            item = new DetailActionItem2(actionId, 0, 0, "");
            item.setChannelName("");
        }
        return item;
    }

    public static DetailActionItem2 createItem(int actionId) {
        return create(actionId);
    }

    /** The platform name that share events report for a channel id, or "" for an unknown one. */
    public static String getChannelName(int channel) {
        Spec spec = SPECS.get(channel);
        return spec != null ? spec.eventName : "";
    }

    /** The platform name that share results report for a channel id (as getChannelName). */
    public static String convertActionType(int channel) {
        return getChannelName(channel);
    }
}
