/*
 * Fluent builder over a ConfigProto message: each setter writes one field into the held message
 * and returns this builder so calls can chain.
 */
package unnamed;

public final class ConfigBuilder extends MessageBuilder implements MessageSource {
    public ConfigBuilder() {
        super(ConfigProto.defaultInstance());
    }

    public final ConfigBuilder setEntry(ConfigEntry entry) {
        // When built is set, copyMessage runs before the write and the flag is cleared, so only
        // the first setter after a build copies.
        if (this.built) {
            copyMessage();
            this.built = false;
        }
        ConfigProto.setEntry((ConfigProto) this.message, entry);
        return this;
    }

    public final ConfigBuilder setLimit(int limit) {
        if (this.built) {
            copyMessage();
            this.built = false;
        }
        ConfigProto.setLimit((ConfigProto) this.message, limit);
        return this;
    }

    // The marker argument is not used.
    public ConfigBuilder(ConfigBuilderMarker marker) {
        super(ConfigProto.defaultInstance());
    }
}
