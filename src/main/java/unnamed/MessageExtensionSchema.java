/*
 * Extension schema for protocol messages. Any ExtendableMessage counts as having extensions, and
 * an extension is looked up by field number in the registry for a given default instance.
 */
package unnamed;

public final class MessageExtensionSchema extends ExtensionSchemaBase {
   @Override
   public final ExtensionFieldSet getExtensions(Object message) {
      ExtensionFieldSet extensions = ((ExtendableMessage)message).extensions;
      throw null;
   }

   @Override
   public final ExtensionFieldSet getExtensionsUnsafe(Object message) {
      ExtendableMessage extendable = (ExtendableMessage)message;
      throw null;
   }

   @Override
   public final Object findExtensionByNumber(ExtensionRegistry registry, ProtoMessage defaultInstance, int number) {
      // Returns whatever the registry holds for this default instance and field number.
      return registry.findExtension(defaultInstance, number);
   }

   @Override
   public final Object parseMessageExtension(ProtoReader reader, Object extension, ExtensionRegistry registry,
           ExtensionFieldSet extensions, Object unknownFields, UnknownFieldHandler unknownFieldHandler) {
      throw null;
   }

   @Override
   public final void makeImmutable(Object message) {
      ExtensionFieldSet extensions = ((ExtendableMessage)message).extensions;
      throw null;
   }

   @Override
   public final void parseLengthPrefixedMessageSetItem(ProtoReader reader, Object extension, ExtensionRegistry registry,
           ExtensionFieldSet extensions) {
      throw null;
   }

   @Override
   public final void serializeExtensions(ByteSequence data, Object extension, ExtensionRegistry registry,
           ExtensionFieldSet extensions) {
      throw null;
   }

   @Override
   public final boolean hasExtensions(ProtoMessage message) {
      // Decided by type alone: an ExtendableMessage counts even when none of its extensions are
      // set.
      return message instanceof ExtendableMessage;
   }
}
