/*
 * Wraps a fixed Uri as a ValueFunction; each apply casts its argument to String and passes both to
 * UriResolver.resolve.
 */
package unnamed;

import android.net.Uri;

public final class UriFunction implements ValueFunction {
    public final UriResolver provider;
    public final Uri uri;

    public UriFunction(UriResolver provider, Uri uri) {
        this.provider = provider;
        this.uri = uri;
    }

    @Override
    public final Object apply(Object obj) {
        return UriResolver.resolve(this.uri, (String) obj);
    }
}
