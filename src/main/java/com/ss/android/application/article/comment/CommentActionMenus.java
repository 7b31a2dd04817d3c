/*
 * Chooses the actions offered for a comment and wraps them in a NegativeFeedbackDialog. Each
 * createMenu overload maps its permission flags to one of three fixed arrays, all built from the
 * same three shared CommentAction instances. buildMenu then turns the chosen array into the
 * dialog's list.
 */
package com.ss.android.application.article.comment;

import android.app.Activity;

import com.ss.android.application.article.comment.action.CommentAction;
import com.ss.android.article.mynews.br.R;

import java.util.Arrays;

public class CommentActionMenus {

    public static final CommentAction COPY_ACTION =
        new CommentAction(R.drawable.vector_action_copy, R.string.action_copy);
    public static final CommentAction REPORT_ACTION =
        new CommentAction(R.drawable.vector_action_report, R.string.action_report);
    public static final CommentAction DELETE_ACTION =
        new CommentAction(R.drawable.vector_action_delete, R.string.action_delete);

    private static final CommentAction[] ACTIONS_WITH_DELETE = new CommentAction[]{
        COPY_ACTION,
        DELETE_ACTION,
    };

    private static final CommentAction[] ACTIONS_WITH_REPORT = new CommentAction[]{
        COPY_ACTION,
        REPORT_ACTION,
    };

    private static final CommentAction[] ACTIONS_ALL = new CommentAction[] {
        COPY_ACTION,
        REPORT_ACTION,
        DELETE_ACTION,
    };

    public CommentActionMenus() {
    }

    public static NegativeFeedbackDialog createMenu(Activity activity, boolean canDelete) {
        // Without the canDeleteOthers flag the menu is always copy plus one of delete or report,
        // never all three.
        return canDelete ? buildMenu(activity, ACTIONS_WITH_DELETE) : buildMenu(activity, ACTIONS_WITH_REPORT);
    }

    /**
     * canDelete (the user's own comment) takes priority and gives copy and delete. canDeleteOthers
     * (the user may delete others' comments) alone gives all three actions. When neither flag is
     * set, copy and report are shown.
     */
    public static NegativeFeedbackDialog createMenu(Activity activity, boolean canDelete, boolean canDeleteOthers) {
        if (canDelete){
            return buildMenu(activity, ACTIONS_WITH_DELETE);
        } else if (canDeleteOthers) {
            return buildMenu(activity, ACTIONS_ALL);
        } else {
            return buildMenu(activity, ACTIONS_WITH_REPORT);
        }
    }

    private static NegativeFeedbackDialog buildMenu(Activity activity, CommentAction[] actions) {
        // Arrays.asList gives a fixed-size list backed by the shared static array rather than a
        // copy, so a set on that list would change the menu for every later call.
        return new NegativeFeedbackDialog(activity, Arrays.asList(actions));
    }
}
