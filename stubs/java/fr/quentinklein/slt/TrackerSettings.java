// Stand-in for Simple Location Tracker's TrackerSettings: which providers to listen on, the timeout and the
// update interval and distance, written from the app's calls.
package fr.quentinklein.slt;

public class TrackerSettings {

    boolean useGPS = true;
    boolean useNetwork = true;
    boolean usePassive = true;
    int timeout = 60 * 60 * 1000;
    long timeBetweenUpdates = 5 * 60 * 1000;
    float metersBetweenUpdates = 100;

    public TrackerSettings setUseGPS(boolean useGPS) {
        this.useGPS = useGPS;
        return this;
    }

    public TrackerSettings setUseNetwork(boolean useNetwork) {
        this.useNetwork = useNetwork;
        return this;
    }

    public TrackerSettings setUsePassive(boolean usePassive) {
        this.usePassive = usePassive;
        return this;
    }

    /** Milliseconds without a fix before onTimeout; -1 for none. */
    public TrackerSettings setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public TrackerSettings setTimeBetweenUpdates(long timeBetweenUpdates) {
        this.timeBetweenUpdates = timeBetweenUpdates;
        return this;
    }

    public TrackerSettings setMetersBetweenUpdates(float metersBetweenUpdates) {
        this.metersBetweenUpdates = metersBetweenUpdates;
        return this;
    }
}
