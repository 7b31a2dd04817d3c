package com.ss.android.application.app.mainpage;

import com.ss.android.application.app.feedback.QueryFeedbackObject;

/**
 * Adds two public, mutable display flags to a feedback query object; both start false. checkCold and force are how
 * the query was asked for (FeedbackServiceImpl.checkNewFeedback).
 */
public class FlaggedFeedbackItem extends QueryFeedbackObject {
    public boolean dismissed = false;
    public boolean highlighted = false;
    public boolean checkCold;
    public boolean force;

    public FlaggedFeedbackItem(String content, long id, long timestamp, int type, long replyId, int status) {
        super(content, id, timestamp, type, replyId, status);
    }
}
