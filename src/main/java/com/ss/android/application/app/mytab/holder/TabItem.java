/*
 * Describes one list entry by its icon resource, kind and extra values, plus a mutable label, and
 * turns the icon into a Drawable on demand.
 */
package com.ss.android.application.app.mytab.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class TabItem {
    public final int kind;
    public final int extra;
    public String label;
    private final int iconResId;
    protected Drawable drawable;
    private boolean useCompat = false;

    public TabItem(final int icon, final int kind, final int extra, final boolean useCompat) {
        this.iconResId = icon;
        this.kind = kind;
        this.extra = extra;
        this.drawable = null;
        this.useCompat = useCompat;
    }

    public TabItem(final int icon, final int kind, final int extra) {
      this(icon, kind, extra, false);
    }

    /**
     * A preset drawable wins. Otherwise a positive resource id is loaded fresh on each call:
     * through the vector compat loader when useCompat is set, or else through the platform loader,
     * with the older Resources call before Lollipop. A 0 or negative id gives null, and nothing
     * loaded here is stored in drawable.
     */
    public Drawable getDrawable2(final Context context) {
        if (this.drawable != null) {
            return this.drawable;
        }
        if (iconResId > 0) {
            if (useCompat) {
                return VectorDrawableCompat.create(context.getResources(), iconResId, null);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return context.getDrawable(iconResId);
                } else {
                    return context.getResources().getDrawable(iconResId);
                }
            }
        }
        return null;
    }

}
