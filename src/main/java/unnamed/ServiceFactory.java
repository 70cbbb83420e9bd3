/*
 * Builds a new Service on each get call from a context, session, credentials and clock taken from
 * its four providers.
 */
package unnamed;

import android.content.Context;

public final class ServiceFactory implements Supplier {
    public final Provider2 context;
    public final Provider2 store;
    public final Provider2 session;
    public final Provider2 clock;

    public ServiceFactory(Provider2 context,
                          Provider2 store,
                          Provider2 session,
                          Provider2 clock) {
        this.context = context;
        this.store = store;
        this.session = session;
        this.clock = clock;
    }

    @Override
    public final Object get() {
        // Three providers are cast to specific provider interfaces and read through their own
        // methods, so each must implement that interface or get throws ClassCastException; only
        // the clock uses the generic get.
        Context contextValue = ((ContextProvider) context).context();
        Session sessionValue = ((SessionProvider) store).session();
        Credentials credentials = ((CredentialsProvider) session).get();
        Clock clockValue = (Clock) clock.get();
        return new Service(contextValue, sessionValue, credentials, clockValue);
    }
}
