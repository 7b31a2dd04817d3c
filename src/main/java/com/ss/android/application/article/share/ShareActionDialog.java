/*
 * Action dialog whose button groups are given at construction and passed to setItems in onCreate
 * through initActions, after the parent's onCreate has run. A ShareDialogCallback stored through
 * dismissNow, which only records it, gets bindDialog when setupViews runs, so it must be stored
 * before that point.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.os.Bundle;

import com.ss.android.application.article.share.dialog.ShareDialogCallback;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.ParaInfo;

import java.util.List;

public class ShareActionDialog extends ActionDialog {

    private ShareDialogCallback callback;

    private ParaInfo actionMenu;
    protected List<List<DetailActionItem>> buttonGroups;

    public ShareActionDialog(Activity ownerActivity, boolean cancelable,
                             ParaInfo actionMenu, ActionDialog.OnItemClickListener listener,
                             List<List<DetailActionItem>> items) {
        super(ownerActivity, cancelable, listener);
        this.actionMenu = actionMenu;
        buttonGroups = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActions();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // With no stored callback the views keep the parent's default setup.
        if (callback != null) {
            callback.bindDialog(this);
        }
    }

    public void initActions() {
        super.setItems(buttonGroups);
    }

    /**
     * Empty hook; nothing happens here when the dialog is prepared.
     */
    public void onPrepared() {
    }

    public ParaInfo getActionMenu() {
        return actionMenu;
    }

    /**
     * Empty hook; cancelling runs no extra work in this class.
     */
    public void onCancelled() {
    }

    protected void dismissNow(ShareDialogCallback callback) {
        this.callback = callback;
    }

}
