package com.ss.android.application.article.detail;

/**
 * Remembers the article group that a detail page is about to open for, as announced by the link,
 * push or comment that opens it. The detail page takes the announcement once with obtain.
 */
public final class SmartView {

    private static long announcedGroupId;

    private SmartView() {
    }

    public static class PrefetchItem {
        public final long groupId;

        public PrefetchItem(long groupId) {
            this.groupId = groupId;
        }
    }

    public static class SmartViewParams {
        public final long groupId;

        public SmartViewParams(long groupId) {
            this.groupId = groupId;
        }
    }

    public static class GroupEvent {
        public final long groupId;

        public GroupEvent(long groupId) {
            this.groupId = groupId;
        }
    }

    /** What a detail page learns about its group: whether its opening was announced. */
    public static class ViewState {
        public final long groupId;
        public final boolean announced;

        public ViewState(long groupId, boolean announced) {
            this.groupId = groupId;
            this.announced = announced;
        }

        public boolean isAnnounced() {
            return announced;
        }
    }

    public static synchronized void prefetch(PrefetchItem item) {
        if (item != null) {
            announcedGroupId = item.groupId;
        }
    }

    public static synchronized void setParams(SmartViewParams params) {
        if (params != null) {
            announcedGroupId = params.groupId;
        }
    }

    public static synchronized void postEvent(GroupEvent event) {
        if (event != null) {
            announcedGroupId = event.groupId;
        }
    }

    /** The state for groupId; an announcement of that group is used up by this call. */
    public static synchronized ViewState obtain(long groupId) {
        boolean announced = groupId > 0 && announcedGroupId == groupId;
        if (announced) {
            announcedGroupId = 0;
        }
        return new ViewState(groupId, announced);
    }
}
