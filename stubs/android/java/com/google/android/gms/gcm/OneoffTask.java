// Stand-in for Google Play services' com.google.android.gms.gcm.OneoffTask (not served here; it
// lives in the device's Play services app): a task run once, within an execution window given
// in seconds from the time it is scheduled.
package com.google.android.gms.gcm;

public class OneoffTask extends Task {
    private final long windowStart;
    private final long windowEnd;

    OneoffTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.requiredNetwork);
        this.windowStart = builder.windowStart;
        this.windowEnd = builder.windowEnd;
    }

    /** Seconds after scheduling before which the task is not run. */
    public long getWindowStart() {
        return windowStart;
    }

    /** Seconds after scheduling by which the task is run. */
    public long getWindowEnd() {
        return windowEnd;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private int requiredNetwork;
        private long windowStart = -1L;
        private long windowEnd = -1L;

        public Builder() {
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service == null ? null : service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStart = windowStartSeconds;
            this.windowEnd = windowEndSeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetwork = requiredNetworkState;
            return this;
        }

        public OneoffTask build() {
            if (serviceName == null) {
                throw new IllegalArgumentException("Must provide a GcmTaskService with setService.");
            }
            if (tag == null || tag.isEmpty()) {
                throw new IllegalArgumentException("Must provide a tag with setTag.");
            }
            if (windowStart < 0L || windowEnd < 0L) {
                throw new IllegalArgumentException("Must set an execution window with setExecutionWindow.");
            }
            if (windowStart > windowEnd) {
                throw new IllegalArgumentException("Window start must not be after window end.");
            }
            return new OneoffTask(this);
        }
    }
}
