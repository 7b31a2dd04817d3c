package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.jalnelin.job.JobModel;
import com.jalnelin.job.ProgramJobSchedulerKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * After a reboot the boot broadcast reschedules the push wake-up jobs with the intervals
 * the server set; an interval below zero schedules nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JobEvokeReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The scheduler of the program's JobManager (ServiceManager keeps one for the whole test run). */
    private JobScheduler programScheduler() {
        return ProgramJobSchedulerKt.programJobScheduler();
    }

    private List<JobInfo> pendingJobs() throws Exception {
        return programScheduler().getAllPendingJobs();
    }

    /** Each test starts from a scheduler with no jobs (an earlier test's jobs would stay in the shared one). */
    @Before
    public void startWithNoJobs() throws Exception {
        programScheduler().cancelAll();
    }

    @Test
    public void bootSchedulesTheHeartBeatWithTheServersInterval() throws Exception {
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
    public void aNegativeIntervalSchedulesNoHeartBeat() throws Exception {
        JobModel.getInstance().mGcmWakeJobIntervalSeconds.setValue(-1);

        new JobEvokeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        for (JobInfo info : pendingJobs()) {
            assertTrue(info.getId() != 1);
        }
    }
}
