/*
 * Builds a TokenBundle on each get call from the static settings in Constants and a token from the
 * token supplier.
 */
package unnamed;

public final class SessionFactory implements Supplier {
    public final Provider2 settings;
    public final Provider2 tokenSupplier;

    public SessionFactory(Provider2 settings,
                          Provider2 tokenSupplier) {
        this.settings = settings;
        this.tokenSupplier = tokenSupplier;
    }

    @Override
    public final TokenBundle get() {
        Settings settingsValue = Constants.settings;
        Preconditions.require(settingsValue);
        // The provider is cast to TokenSupplier, so any other type throws ClassCastException.
        Token token = ((TokenSupplier) tokenSupplier).get();
        return new TokenBundle(settingsValue, token);
    }
}
