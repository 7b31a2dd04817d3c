/*
 * Gives each BuzzShareAction a case number for switches over that enum: WHATSAPP_STATUS is 1,
 * WHATSAPP is 2, EMAIL is 3, and every other action reads 0, the int array's default.
 */
package com.ss.android.application.article.buzzad.share;

import com.ss.android.application.article.share.refactor.BuzzShareAction;

// Ordinal lookup table used by switches over BuzzShareAction.
public final class BuzzShareActionSwitchMap {
    /**
     * Sized to values().length so every action's ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$ss$android$application$article$share$refactor$BuzzShareAction = new int[BuzzShareAction.values().length];

    static {
        $SwitchMap$com$ss$android$application$article$share$refactor$BuzzShareAction[BuzzShareAction.WHATSAPP_STATUS.ordinal()] = 1;
        $SwitchMap$com$ss$android$application$article$share$refactor$BuzzShareAction[BuzzShareAction.WHATSAPP.ordinal()] = 2;
        $SwitchMap$com$ss$android$application$article$share$refactor$BuzzShareAction[BuzzShareAction.EMAIL.ordinal()] = 3;
    }
}
