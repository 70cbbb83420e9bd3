/*
 * Running it builds a LoadTask from the context, the request and the config's options, or null
 * options when there is no config. It then executes the task with the stored callback.
 */
package unnamed;

import android.content.Context;

public final class RequestRunnable implements Runnable {

    public final LoadRequest request;
    public final LoadConfig config;
    public final LoadCallback callback;
    public final Context context;

    public RequestRunnable(Context context, LoadRequest request, LoadConfig config, LoadCallback callback) {
        this.context = context;
        this.request = request;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void run() {
        new LoadTask(context
                , request,
                config == null ? null : config.getOptions())
                .execute(callback);
    }
}
