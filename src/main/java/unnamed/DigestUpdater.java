/*
 * Contract for objects that write their identity into a MessageDigest. equals and hashCode are
 * redeclared, and a shared UTF-8 charset is provided.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface DigestUpdater {
    Charset UTF8_CHARSET = Charset.forName("UTF-8");

    void updateDigest(@NonNull MessageDigest digest);

    @Override
    boolean equals(Object other);

    @Override
    int hashCode();

}
