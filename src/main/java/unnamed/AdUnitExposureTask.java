/*
 * When run, asks the host's analytics object to begin exposure of one ad unit, passing its id and
 * the task's inherited timeMillis.
 */
package unnamed;

public final class AdUnitExposureTask extends HostTask {
    public final AnalyticsHost owner;
    public final String adUnitId;

    public AdUnitExposureTask(AnalyticsHost host, String adUnitId) {
        super(host, true);
        this.owner = host;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void execute() {
        Checks.notNull(AnalyticsHost.analyticsOf(this.owner)).beginAdUnitExposure(this.adUnitId, timeMillis);
    }
}
