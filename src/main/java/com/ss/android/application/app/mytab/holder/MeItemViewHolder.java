/*
 * Row holder for a clickable entry with an icon, a label, a text badge and a dot badge. Callers
 * fill it through the setters, since bind does nothing. The icon and badges show or hide according
 * to the values passed in.
 */
package com.ss.android.application.app.mytab.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;

public class MeItemViewHolder extends MeViewHolder {
    private final View itemView;
    private final ImageView icon;
    private final TextView text;
    private final TextView badge;
    private final SSImageView badgeDot;

    public MeItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.icon = (ImageView) itemView.findViewById(R.id.me_icon);
        this.text = (TextView) itemView.findViewById(R.id.me_text);
        this.badge = (TextView) itemView.findViewById(R.id.badge);
        this.badgeDot = (SSImageView) itemView.findViewById(R.id.badge_dot);
    }

    @Override
    public void bind() {

    }

    /**
     * Takes a string resource id and resolves it through the context captured from the item view.
     */
    public void setText(int resId) {
        this.text.setText(context.getResources().getString(resId));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.itemView.setOnClickListener(listener);
    }

    /**
     * The value "##" switches to the dot badge and hides the text badge, while null or empty hides
     * both. Any other string is shown as text with the dot hidden; for example, "3" shows a "3"
     * badge.
     */
    public void setBadge(final String badgeString) {
        if ("##".equals(badgeString)) {
            this.badge.setVisibility(View.GONE);
            this.badgeDot.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(badgeString)) {
                badge.setVisibility(View.GONE);
            } else {
                badge.setVisibility(View.VISIBLE);
                badge.setText(badgeString);
            }
            this.badgeDot.setVisibility(View.GONE);
        }
    }

    /**
     * A null drawable hides the icon view instead of clearing its image.
     */
    public void setIcon(Drawable drawable) {
        if (drawable == null) {
            this.icon.setVisibility(View.GONE);
        } else {
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setImageDrawable(drawable);
        }
    }
}
