/*
 * Base for on-screen guides that a guide manager shows and hides in turn. show runs the subclass's
 * canShow, which does the actual displaying, and notifies the listener only when it succeeds; hide
 * runs fadeOut and then the listener; prepare only notifies the listener. Two guides are equal
 * when their names match, and the name defaults to the class's simple name, so by default any two
 * guides of one class count as the same guide.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;

import com.ss.android.utils.kit.string.StringUtils;

public abstract class BaseGuide {
    protected Context context;
    protected String name;
    protected boolean shown;
    protected GuideListener listener;

    public interface GuideListener {
        void onHide();
        void onPrepare();
        void onShow();
    }

    public enum GuidePosition {
        PullToRefeshGuide("PullToRefreshGuide"),
        BottomTabTip("BottomTabTip"),
        BuzzHomePage("BuzzHomePage"),
        ProfilePage("ProfilePage");
        String position;

        private GuidePosition(String position) {
            this.position = position;
        }
    }

    protected abstract boolean canShow();
    protected abstract void fadeOut();
    protected abstract Rect getGuideRect();

    public BaseGuide(Context context) {
        // Keeps the application context rather than the context passed in, so this field holds no
        // activity.
        this.context = context.getApplicationContext();
        setName(getClass().getSimpleName());
    }

    /**
     * Null means no position, so GuideManager compares only bounds for this guide.
     */
    protected GuidePosition getPosition() {
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Unless an equal guide is already showing, GuideManager lets a guide show now only when this
     * returns true.
     */
    public boolean canQueue() {
        return true;
    }

    public final boolean show() {
        if (!canShow()) {
            return false;
        }
        if (this.listener != null) {
            this.listener.onShow();
        }
        return true;
    }

    final void hide() {
        fadeOut();
        if (this.listener != null) {
            this.listener.onHide();
        }
    }

    final void prepare() {
        if (this.listener != null) {
            this.listener.onPrepare();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o instanceof BaseGuide) && StringUtils.equal(this.name, ((BaseGuide) o).getName())) {
            return true;
        }
        return super.equals(o);
    }

    public boolean isShown() {
        return this.shown;
    }
}
