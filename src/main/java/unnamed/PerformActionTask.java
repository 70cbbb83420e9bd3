/*
 * Service task that, when run, gets the service from its ServiceClient and requires it to be
 * non-null through NullChecks. It then calls performAction with the stored bundle, the callback
 * and the inherited binderCallback. If the task is cancelled, it completes the callback with null
 * instead.
 */
package unnamed;

import android.os.Bundle;

public final class PerformActionTask extends ServiceTask {

    public final ServiceClient manager;
    public final Bundle arguments;
    public final ActionCallback callback;

    public PerformActionTask(ServiceClient manager, Bundle arguments, ActionCallback callback) {
        super(manager, true);
        this.manager = manager;
        this.arguments = arguments;
        this.callback = callback;
    }

    @Override
    public final void run() {
        NullChecks.checkNotNull(ServiceClient.getService(manager)).performAction(arguments, callback, binderCallback);
    }

    @Override
    public final void cancel() {
        callback.complete(null);
    }
}
