/*
 * Base extendable message whose manager field starts as ExtensionSet.empty() on construction.
 */
package unnamed;

public abstract class AbstractLoader extends BaseMessage implements ExtendableMessageType {
    public final ExtensionSet manager;

    public AbstractLoader() {
        this.manager = ExtensionSet.empty();
    }
}
