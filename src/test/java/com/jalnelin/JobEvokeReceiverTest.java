package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.business.framework.push.service.PushJobScheduler;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobManager;
import com.jalnelin.job.JobModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Job 78: after a reboot the boot broadcast reschedules the push wake-up jobs with the intervals
 * the server set; an interval below zero schedules nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JobEvokeReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The jobs of the scheduler that the program's JobManager holds: ServiceManager keeps one JobManager for the
     * whole test run, made with the Application of the first test that asked for it, so this test reads that
     * manager's scheduler rather than its own Application's.
     */
    private JobScheduler programScheduler() throws Exception {
        Object manager = ServiceManager.getService(PushJobScheduler.class);
        Field impl = JobManager.class.getDeclaredField("mJobManager");
        impl.setAccessible(true);
        Object platformManager = impl.get(manager);
        Field scheduler = platformManager.getClass().getDeclaredField("mJobScheduler");
        scheduler.setAccessible(true);
        return (JobScheduler) scheduler.get(platformManager);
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
