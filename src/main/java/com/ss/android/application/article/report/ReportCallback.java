/*
 * Carries report input text back: interim input with a close flag, or the final submit.
 */
package com.ss.android.application.article.report;

public interface ReportCallback {

    void onReportInput(String input, boolean shouldClose);

    void onReportSubmit(String input);
}
