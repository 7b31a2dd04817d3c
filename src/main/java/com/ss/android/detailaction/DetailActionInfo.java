package com.ss.android.detailaction;

/**
 * An action made on the spot (not from the share settings), e.g. a tap on the author's avatar in
 * a panel: an id, icon, label and statistics name.
 */
public class DetailActionInfo extends DetailActionItem2 {

    public DetailActionInfo(int actionId, int iconId, int textId, String eventName, int badgeId) {
        super(actionId, iconId, textId, eventName, badgeId);
    }
}
