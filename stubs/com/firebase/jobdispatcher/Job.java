// Part of the stand-in for Firebase JobDispatcher (not served by the registry): jobs are scheduled
// with Android's own JobScheduler, and the app's JobService is a platform JobService.
// Job: one job: its service, tag, window, constraints (1 unmetered network, 2 any network,
// 4 charging, 8 idle), lifetime (2 forever), whether it recurs and replaces one of its tag.
// Builder: setService, setTag, setTrigger, addConstraint, setLifetime, setRecurring,
// setReplaceCurrent; build() builds.
package com.firebase.jobdispatcher;

import android.app.Service;

public class Job {
    public static final int CONSTRAINT_ON_UNMETERED_NETWORK = 1;
    public static final int CONSTRAINT_ON_ANY_NETWORK = 2;
    public static final int CONSTRAINT_DEVICE_CHARGING = 4;
    public static final int CONSTRAINT_DEVICE_IDLE = 8;
    public static final int LIFETIME_FOREVER = 2;

    final Class<? extends Service> service;
    final String tag;
    final Trigger trigger;
    final int constraints;
    final int lifetime;
    final boolean recurring;
    final boolean replaceCurrent;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        trigger = b.trigger;
        constraints = b.constraints;
        lifetime = b.lifetime;
        recurring = b.recurring;
        replaceCurrent = b.replaceCurrent;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private Class<? extends Service> service;
        private String tag;
        private Trigger trigger;
        private int constraints;
        private int lifetime = 1;
        private boolean recurring;
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends Service> service) { this.service = service; return this; }

        public Builder setTag(String tag) { this.tag = tag; return this; }

        public Builder setTrigger(Trigger trigger) { this.trigger = trigger; return this; }

        public Builder addConstraint(int constraint) { this.constraints |= constraint; return this; }

        public Builder setLifetime(int lifetime) { this.lifetime = lifetime; return this; }

        public Builder setRecurring(boolean recurring) { this.recurring = recurring; return this; }

        public Builder setReplaceCurrent(boolean replaceCurrent) { this.replaceCurrent = replaceCurrent; return this; }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalStateException("a job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
