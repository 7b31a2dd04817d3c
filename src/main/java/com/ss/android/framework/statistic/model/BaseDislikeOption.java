package com.ss.android.framework.statistic.model;

/**
 * What every option of the dislike, report and alert lists shares: whether the user picked it,
 * and the view type that the list shows it with.
 */
public class BaseDislikeOption {

    private transient boolean selected;

    private transient int viewType;

    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /** The dislike list's name for the view type: 4 a reason row, 2 the report and block rows. */
    public void setActionMode(int actionMode) {
        setViewType(actionMode);
    }
}
