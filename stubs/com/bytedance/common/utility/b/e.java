// Stand-in for the common utility thread helper under its obfuscated name b.e (not
// served by any registry): submitRunnable runs a task on a shared background pool.
package com.bytedance.common.utility.b;

import com.bytedance.common.utility.concurrent.TaskExecutor;

public final class e {
    private e() {
    }

    public static void submitRunnable(Runnable task) {
        TaskExecutor.submitRunnable(task);
    }
}
