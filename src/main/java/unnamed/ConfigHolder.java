/*
 * Holds one int read from a ConfigBuilder at construction.
 */
package unnamed;

public final class ConfigHolder {
    public final int value;

    public ConfigHolder(ConfigBuilder config, BuilderToken other) {
        this.value = ConfigBuilder.getValue(config);
    }
}
