/*
 * Dialog of four text fields for entering title font sizes, prefilled from FontSizeStore or, when
 * the store returns no sizes, from StreamApiUrls.gridLayoutPrimary. Both sources use the same
 * order: normal, small, large and extra-large at indices 0 to 3. Editing applies nothing by
 * itself; dismissing the dialog reads all four fields back and reports them to the
 * FontSizeListener.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.ss.android.article.mynews.br.R;

import java.util.ArrayList;
import java.util.List;

public class FontSizeDialog extends com.ss.android.uilib.dialog.BaseDialog {

    FontSizeListener listener;

    /**
     * Filled from the store in onCreate, then cleared and refilled from the fields on dismiss
     * before this same list is handed to the listener.
     */
    List<Integer> sizes = new ArrayList<>();

    public FontSizeDialog(Activity activity, FontSizeListener listener) {
        super(activity, R.style.detail_more_dlg);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.font_debug_dialog);

        sizes.addAll(FontSizeStore.getInstance().getFontSizes());

        final EditText smallInput = findViewById(R.id.title_font_small);
        // Index 1 holds the small size in both sources, so a stored list [16, 14, 18, 20] puts 14
        // in this field.
        smallInput.setText(String.valueOf(sizes.isEmpty() ?
                StreamApiUrls.gridLayoutPrimary[1] : sizes.get(1)));

        final EditText normalInput = findViewById(R.id.title_font_normal);
        normalInput.setText(String.valueOf(sizes.isEmpty() ? StreamApiUrls.gridLayoutPrimary[0]
                : sizes.get(0)));
        final EditText largeInput = findViewById(R.id.title_font_large);
        largeInput.setText(String.valueOf(sizes.isEmpty() ? StreamApiUrls.gridLayoutPrimary[2] :
                sizes.get(2)));
        final EditText exlargeInput = findViewById(R.id.title_font_exlarge);
        exlargeInput.setText(String
                .valueOf(sizes.isEmpty() ? StreamApiUrls.gridLayoutPrimary[3] : sizes.get(3)));

        // If any field fails Integer.parseInt, for example when it is empty or holds "12a",
        // onReset runs instead of onApply. The list then keeps only the sizes parsed before the
        // failure.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    try {
                        sizes.clear();
                        sizes.add(Integer.parseInt(normalInput.getText().toString()));
                        sizes.add(Integer.parseInt(smallInput.getText().toString()));
                        sizes.add(Integer.parseInt(largeInput.getText().toString()));
                        sizes.add(Integer.parseInt(exlargeInput.getText().toString()));
                        // The list is passed in normal, small, large, extra-large order, the same
                        // order it was read in.
                        listener.onApply(1, sizes);
                    } catch (Exception ex) {
                        listener.onReset();
                    }
                }
            }
        });

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Tapping outside also dismisses, which runs the same apply-or-reset path.
        this.setCanceledOnTouchOutside(true);
    }

    public interface FontSizeListener {

        void onApply(int font_mode, List<Integer> sizes);

        void onReset();
    }
}
