/*
 * Supplier that always returns the object passed to its constructor. Equality, hash and text all
 * derive from that object, so two suppliers of equal values compare equal.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class ConstantSupplier implements Serializable, SupplierInterface {
   public final Object instance;

   public ConstantSupplier(Object instance) {
      this.instance = instance;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof ConstantSupplier) {
         ConstantSupplier supplier = (ConstantSupplier)other;
         Object instance = this.instance;
         Object otherInstance = supplier.instance;
         // A null instance equals only another null instance.
         return instance == otherInstance || instance != null && instance.equals(otherInstance);
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // Hashing a one-element array gives 31 plus the instance's hash, or just 31 when the
      // instance is null.
      return Arrays.hashCode(new Object[]{this.instance});
   }

   @Override
   public final String toString() {
      // The text names the instance inside a fixed "Suppliers.ofInstance(...)" wrapper.
      return "Suppliers.ofInstance(" + this.instance + ")";
   }

   @Override
   public final Object get() {
      return this.instance;
   }
}
