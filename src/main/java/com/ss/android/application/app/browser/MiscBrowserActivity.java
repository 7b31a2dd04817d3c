/*
 * Browser variant that, after the base setup, decides on the more button from the "from" extra:
 * values 2 and 3 leave it as it is, while 1, 4 and any other value hide it.
 */
package com.ss.android.application.app.browser;

import android.content.Intent;
import android.view.View;

import com.ss.android.uilib.utils.ViewUtils;

public class MiscBrowserActivity extends BrowserActivity {
    private int from;

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as -1 and leaves the button exactly as the base class set it.
            from = intent.getIntExtra("from", -1);
            if (from != -1) {
                switch (from) {
                    case 1: {
                        ViewUtils.setVisibility(this.moreTitleView, View.INVISIBLE);
                        break;
                    }
                    case 2:
                    case 3: {
                        break;
                    }
                    case 4:
                    default: {
                        ViewUtils.setVisibility(this.moreTitleView, View.INVISIBLE);
                        break;
                    }
                }
            }
        }
    }

}
