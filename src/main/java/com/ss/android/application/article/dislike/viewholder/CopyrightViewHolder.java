package com.ss.android.application.article.dislike.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.dislike.ui.ItemActionListener;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CopyrightViewHolder extends BaseFeedbackViewHolder<BaseDislikeOption> {
    private TextView copyrightView;
    /**
     * Holds the first link found in the bound text, or null when bind() found none. The click
     * handler acts only when it is non-empty.
     */
    String url;

    public CopyrightViewHolder(View itemView, Context context, ItemActionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        copyrightView = (TextView) itemView.findViewById(R.id.copyright);
    }

    @Override
    public void bind(BaseDislikeOption data) {
        // Cleared on every bind, so a recycled row cannot open the link of the option it showed
        // before.
        url = null;
        if (data instanceof DislikeOptions.DislikeOption) {
            copyrightView.setText(((DislikeOptions.DislikeOption) data).title);
        } else if (data instanceof ReportItem) {
            ReportItem item = ((ReportItem) data);
            if (item.isCustom) {
                highlightUrl(item.content);
            } else {
                copyrightView.setText(item.content);
            }
        } else {
            // When the data is of neither recognised type, the row shows the feedback_copyright
            // string filled with one of two contact addresses, picked by
            // FeatureFlagService.isAlternateEdition().
            String email = ServiceManager.getServiceOrNull(FeatureFlagService.class).isAlternateEdition() ? "feedback@app-one.example" : "DMCAnotice@app-two.example";
            String copyRightContent = itemView.getContext().getString(R.string.feedback_copyright, email);
            copyrightView.setText(copyRightContent);
        }
    }

    private void highlightUrl(String copyRightContent) {
        String regex = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
        Matcher matcher = Pattern.compile(regex).matcher(copyRightContent);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(copyRightContent);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C1_test)), 0, copyRightContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // find() runs once, so only the first match is highlighted and stored. The rest of the
        // text keeps the base colour set over the full text above.
        if (matcher.find()) {
            url = matcher.group();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C7_test)), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        copyrightView.setText(spannableStringBuilder);
    }

    @Override
    public void bindClickListener() {
        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!StringUtils.isEmpty(url)) {
                    SchemaRouter.getInstance().openSchema(context, url, null);
                    listener.onItemExpose(item, getAdapterPosition());
                }
            }
        });
    }
}
