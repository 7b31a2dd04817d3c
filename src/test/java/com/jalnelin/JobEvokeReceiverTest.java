package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.jalnelin.job.JobModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 78: after a reboot the boot broadcast reschedules the push wake-up jobs with the intervals
 * the server set; an interval below zero schedules nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JobEvokeReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private List<JobInfo> pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void bootSchedulesTheHeartBeatWithTheServersInterval() {
        JobModel.getInstance().mGcmWakeJobIntervalSeconds.setValue(3600);

        new JobEvokeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        JobInfo heartBeat = null;
        for (JobInfo info : pendingJobs()) {
            if (info.getId() == 1) {
                heartBeat = info;
            }
        }
        assertEquals(JobSchedulerService.class.getName(), heartBeat.getService().getClassName());
        assertTrue(heartBeat.isPeriodic());
        assertEquals(3600_000L, heartBeat.getIntervalMillis());
    }

    @Test
    public void aNegativeIntervalSchedulesNoHeartBeat() {
        JobModel.getInstance().mGcmWakeJobIntervalSeconds.setValue(-1);

        new JobEvokeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        for (JobInfo info : pendingJobs()) {
            assertTrue(info.getId() != 1);
        }
    }
}
