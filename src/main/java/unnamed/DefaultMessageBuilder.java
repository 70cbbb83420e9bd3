/*
 * Builder whose starting message is DefaultMessage's default instance.
 */
package unnamed;

public final class DefaultMessageBuilder extends ProtoBuilderBase implements MessageBuilderInterface {
   public DefaultMessageBuilder(BuilderToken token) {
      super(DefaultMessage.getDefaultInstance());
   }
}
