/*
 * Gives each thread its own Mac, since a Mac instance keeps per-computation state. The Mac is
 * created with the configured algorithm and keyed on the first get() in that thread.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

public final class MacThreadLocal extends ThreadLocal {
   public final MacKeyConfig macKeyConfig;

   public MacThreadLocal(MacKeyConfig macKeyConfig) {
      this.macKeyConfig = macKeyConfig;
   }

   @Override
   public final Mac initialValue() {
      try {
         Mac mac = (Mac)CryptoEngineFactory.MAC.getInstance(MacKeyConfig.getAlgorithm(macKeyConfig));
         mac.init(MacKeyConfig.getKey(this.macKeyConfig));
         return mac;
      } catch (GeneralSecurityException e) {
         // Checked security failures are rethrown unchecked, so they reach the caller of get().
         throw new IllegalStateException(e);
      }
   }
}
