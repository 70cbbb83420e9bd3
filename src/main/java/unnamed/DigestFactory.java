/*
 * Creates a MessageDigest for the named algorithm from the given security provider or, when that
 * is null, from the default provider lookup.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public final class DigestFactory implements DigestFactory2 {
    @Override
    public final Object createDigest(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        if (provider == null) {
            return MessageDigest.getInstance(algorithm);
        }
        return MessageDigest.getInstance(algorithm, provider);
    }
}
