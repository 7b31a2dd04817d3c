/*
 * Parsed alert options: a type code plus an option list that starts empty and can be appended to.
 */
package com.ss.android.application.app.alert;

import com.ss.android.framework.statistic.model.BaseDislikeOption;

import java.util.ArrayList;
import java.util.List;

public class AlertData {
    public int type;
    public List<BaseDislikeOption> options = new ArrayList<>();
}
