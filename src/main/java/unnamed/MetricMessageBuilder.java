/*
 * Fluent builder over a MetricMessage. Each setter or clear first checks isBuilt; when it is set,
 * it calls copyOnWrite and clears the flag. It then applies the change through a MetricMessage
 * static method and returns this for chaining.
 */
package unnamed;

public final class MetricMessageBuilder extends ProtoBuilderBase implements MessageBuilderInterface {
   /**
    * Both constructors start from MetricMessage's default instance.
    */
   public MetricMessageBuilder(BuilderToken token) {
      super(MetricMessage.getDefaultInstance());
   }

   public MetricMessageBuilder() {
      super(MetricMessage.getDefaultInstance());
   }

   public final MetricMessageBuilder setDuration(long value) {
      // isBuilt is cleared after copying, so later calls in the same chain skip the copy.
      if (isBuilt) {
         copyOnWrite();
         isBuilt = false;
      }

      MetricMessage.setDuration((MetricMessage)instance, value);
      return this;
   }

   public final MetricMessageBuilder setDescription(String value) {
      if (isBuilt) {
         copyOnWrite();
         isBuilt = false;
      }

      MetricMessage.setDescription((MetricMessage)instance, value);
      return this;
   }

   /**
    * The clear methods follow the same copy check as the setters before removing their field.
    */
   public final MetricMessageBuilder clearContent() {
      if (isBuilt) {
         copyOnWrite();
         isBuilt = false;
      }

      MetricMessage.clearContent((MetricMessage)instance);
      return this;
   }

   public final MetricMessageBuilder clearSeed() {
      if (isBuilt) {
         copyOnWrite();
         isBuilt = false;
      }

      MetricMessage.clearSeed((MetricMessage)instance);
      return this;
   }

   public final MetricMessageBuilder clearLabel() {
      if (isBuilt) {
         copyOnWrite();
         isBuilt = false;
      }

      MetricMessage.clearLabel((MetricMessage)instance);
      return this;
   }

   public final MetricMessageBuilder setScore(double value) {
      if (isBuilt) {
         copyOnWrite();
         isBuilt = false;
      }

      MetricMessage.setScore((MetricMessage)instance, value);
      return this;
   }

   public final MetricMessageBuilder setCount(long value) {
      if (isBuilt) {
         copyOnWrite();
         isBuilt = false;
      }

      MetricMessage.setCount((MetricMessage)instance, value);
      return this;
   }

   public final MetricMessageBuilder setTitle(String value) {
      if (isBuilt) {
         copyOnWrite();
         isBuilt = false;
      }

      MetricMessage.setTitle((MetricMessage)instance, value);
      return this;
   }
}
