package com.ss.android.application.commentbusiness.comment

/**
 * Which of the optional rows a comment list leaves out. Saved state stores it by ordinal, so the
 * order of the constants is kept.
 */
enum class DataFilterType {
    NORMAL,
    NO_HEADER_BAR,
    NO_FOOTER_WRITE_COMMENT_TIP
}
