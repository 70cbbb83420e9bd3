/*
 * Exposes the holder's ResponseInfo, which may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface ResponseInfoHolder {
    @Nullable
    ResponseInfo getInfo();
}
