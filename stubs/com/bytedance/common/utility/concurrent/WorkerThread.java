// Stand-in for the common utility library's concurrent.WorkerThread (not served by any
// registry): a background thread whose run() the caller writes.
package com.bytedance.common.utility.concurrent;

public class WorkerThread extends Thread {
    public WorkerThread() {
        super("WorkerThread");
        setDaemon(true);
    }
}
