/*
 * Keeps the last reported alarm time, log time and time-zone data in a PrefStore named
 * Alarm_Push_Model, through one lazily created instance per process.
 */
package com.jalnelin.clock;

import com.ss.android.framework.prefs.PrefStore;

public class AlarmPushModel extends PrefStore {
    private static final String PREF_NAME = "Alarm_Push_Model";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile AlarmPushModel sInstance;

    public static AlarmPushModel getInstance() {
        if (sInstance == null) {
            synchronized (AlarmPushModel.class) {
                if (sInstance == null)
                    sInstance = new AlarmPushModel();
            }
        }
        return sInstance;
    }

    /**
     * -1 marks that no report was made yet, which AlarmPushConfig checks before comparing.
     */
    public LongPref mAlarmTime = new LongPref("alarm_push_alarm_time", -1L);
    public LongPref mLogTime = new LongPref("alarm_push_log_time", -1L);
    public IntPref mTzOffset = new IntPref("alarm_push_tz_offset", 0);
    /**
     * A null default never equals a real zone ID, so the first comparison fails.
     */
    public StringPref mTzName = new StringPref("alarm_push_tz_name", null);

    @Override
    protected String getPrefName() {
        return PREF_NAME;
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int fromVersion) {

    }

}
