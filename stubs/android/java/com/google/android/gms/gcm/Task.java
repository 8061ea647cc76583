// Stand-in for Google Play services' com.google.android.gms.gcm.Task (not served here; it lives
// in the device's Play services app): a job for a GcmTaskService, named by service and tag.
package com.google.android.gms.gcm;

public abstract class Task {
    private final String serviceName;
    private final String tag;
    private final int requiredNetwork;

    Task(String serviceName, String tag, int requiredNetwork) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.requiredNetwork = requiredNetwork;
    }

    /** Class name of the GcmTaskService that runs this task. */
    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + serviceName + ", " + tag + "]";
    }
}
