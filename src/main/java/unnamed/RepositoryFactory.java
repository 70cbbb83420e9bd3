/*
 * Supplies a Repository by reading a context, preferences and config store from its three
 * providers on each get call and passing them to RepositoryBuilder.
 */
package unnamed;

import android.content.Context;

public final class RepositoryFactory implements Supplier {
    public final Provider2 context;
    public final Provider2 prefs;
    public final Provider2 config;

    public RepositoryFactory(Provider2 context,
                             Provider2 prefs,
                             Provider2 config) {
        this.context = context;
        this.prefs = prefs;
        this.config = config;
    }

    @Override
    public final Repository get() {
        // Each provider's value is cast, so one yielding another type fails here with
        // ClassCastException.
        return RepositoryBuilder.build((Context) context.get(),
                                        (Preferences) prefs.get(),
                                        (ConfigStore) config.get());
    }
}
